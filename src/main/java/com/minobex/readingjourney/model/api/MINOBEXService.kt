/*
 * Describes the backend HTTP API as a Retrofit interface with no state of its own. A Retrofit
 * instance turns each suspend method into one request: @Field parameters become an
 * application/x-www-form-urlencoded body, and the reply is decoded into the shared response
 * wrapper typed by its payload. The only file download returns a raw ResponseBody instead. The
 * host comes from the companion constants, and every annotated path begins with a slash, so it
 * resolves against that host's root. Several endpoints share a path and differ only in the fields
 * they send or the payload they expect, so the method chosen decides both.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.bean.BookDetailsBean
import com.minobex.readingjourney.model.bean.BookRackData
import com.minobex.readingjourney.model.bean.ChangeMobileOldValidateBean
import com.minobex.readingjourney.model.bean.ConfigApiBean
import com.minobex.readingjourney.model.bean.DubDetailBean
import com.minobex.readingjourney.model.bean.DubHomeBean
import com.minobex.readingjourney.model.bean.DubPreBean
import com.minobex.readingjourney.model.bean.DubRecordBean
import com.minobex.readingjourney.model.bean.DubbingListBean
import com.minobex.readingjourney.model.bean.HasBoughtData
import com.minobex.readingjourney.model.bean.HomeDataBean
import com.minobex.readingjourney.model.bean.HomeRecommendBean
import com.minobex.readingjourney.model.bean.JourneyBookShowData
import com.minobex.readingjourney.model.bean.JourneyDetailBuyData
import com.minobex.readingjourney.model.bean.JourneyDetailData
import com.minobex.readingjourney.model.bean.JourneyListData
import com.minobex.readingjourney.model.bean.LoginBean
import com.minobex.readingjourney.model.bean.MessageListBean
import com.minobex.readingjourney.model.bean.MessageListDetailsBean
import com.minobex.readingjourney.model.bean.MyOrderListBean
import com.minobex.readingjourney.model.bean.OrderConfirmData
import com.minobex.readingjourney.model.bean.OrderDetailBean
import com.minobex.readingjourney.model.bean.OrderPayData
import com.minobex.readingjourney.model.bean.PayConfirmBean
import com.minobex.readingjourney.model.bean.PopupBean
import com.minobex.readingjourney.model.bean.RecordData
import com.minobex.readingjourney.model.bean.RegisterBean
import com.minobex.readingjourney.model.bean.SavePreBean
import com.minobex.readingjourney.model.bean.SearchListData
import com.minobex.readingjourney.model.bean.SplashBean
import com.minobex.readingjourney.model.bean.UpdateData
import com.minobex.readingjourney.model.bean.UserProfileBean
import com.player.mix.library.util.DubALiUploadInfo
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit binds each suspend method to one request. A non-2xx status surfaces as an HttpException
 * rather than a returned MINOBEXResponse, so callers need a try/catch around every call.
 */
interface MINOBEXService {

    /**
     * Retrofit resolves each slash-led path below against the host root. Any path segment added to
     * these hosts would be dropped, and only scheme, host and port take effect.
     */
    companion object {
        const val BASE_URL_TEST = "http://staging-backend.example"
        const val BASE_URL_PRD = "https://prod-backend.example" //线上
        /**
         * Selects which of the two hosts requests go to. Both are const, so switching to
         * BASE_URL_TEST takes effect only when the code is rebuilt.
         */
        const val BASE_URL = BASE_URL_PRD

    }

    /**
     * Plain GET with no query parameters, decoding an UpdateData payload.
     */
    @GET("/checkVersion.do")
    suspend fun checkVersion(): MINOBEXResponse<UpdateData>


    /**
     * The mobile string is sent as the only form field, and Retrofit URL-encodes its characters.
     */
    @FormUrlEncoded
    @POST("/captcha/register.do")//获取注册验证码
    suspend fun captchaRegister(@Field("mobile") mobile: String): MINOBEXResponse<String>

    @FormUrlEncoded
    @POST("/captcha/forgetPassword.do")//获取忘记密码验证码
    suspend fun captchaForgetPassword(@Field("mobile") mobile: String): MINOBEXResponse<String>

    /**
     * Unlike captchaForgetPassword, this sends the new password and the smsCode together as three
     * fields in one body.
     */
    @FormUrlEncoded
    @POST("/forgetPassword.do")//找回密码
    suspend fun forgetPassword(
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("smsCode") smsCode: String
    ): MINOBEXResponse<String>

    /**
     * Takes the same three fields as forgetPassword but decodes a RegisterBean payload instead of
     * a string.
     */
    @FormUrlEncoded
    @POST("/register.do")//注册
    suspend fun register(
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("smsCode") smsCode: String
    ): MINOBEXResponse<RegisterBean>


    /**
     * Sends only mobile and password; no smsCode field is involved.
     */
    @FormUrlEncoded
    @POST("/login.do")//登录
    suspend fun login(
        @Field("mobile") mobile: String,
        @Field("password") password: String
    ): MINOBEXResponse<LoginBean>


    @GET("/home/index.do")//首页
    suspend fun homeIndex(): MINOBEXResponse<HomeDataBean>

    @GET("/journey/recommend.do")
    suspend fun journeyRecommend(): MINOBEXResponse<HomeRecommendBean>

    /**
     * Cancels by a single id. journeyFavorite further down instead takes an ids string plus an
     * isCancel flag on a different path.
     */
    @FormUrlEncoded
    @POST("/journey/cancelFavorite.do")//取消收藏
    suspend fun journeyCancelFavorite(
        @Field("id") id: String
    ): MINOBEXResponse<String>

    /**
     * None of the three fields is nullable, so all are always sent. birthday travels as the
     * decimal digits of the Long.
     */
    @FormUrlEncoded
    @POST("/user/changeInfo.do") //修改用户信息
    suspend fun userChangeInfo(
        @Field("avatarUrl")
        avatarUrl: String,
        @Field("nickname")
        nickname: String,
        @Field("birthday")
        birthday: Long
    ): MINOBEXResponse<String>

    @GET("/user/profile.do")//用户信息
    suspend fun userProfile(): MINOBEXResponse<UserProfileBean>

    /**
     * pageNum is written as its decimal text, so page 2 becomes pageNum=2. Every paged call below
     * follows the same convention.
     */
    @FormUrlEncoded
    @POST("/journey/search.do")//捷径、书搜索
    suspend fun journeySearch(
        @Field("name") name: String,
        @Field("pageNum") pageNum: Int
    ): MINOBEXResponse<SearchListData>

    @FormUrlEncoded
    @POST("/journey/detail.do")//捷径详情
    suspend fun journeyDetail(
        @Field("id") id: String
    ): MINOBEXResponse<JourneyDetailData>

    @POST("/config.do")//获取配置接口
    suspend fun configApi(
    ): MINOBEXResponse<ConfigApiBean>


    @FormUrlEncoded
    @POST("/product/show.do")//产品详情
    suspend fun productShow(
        @Field("id") id: String
    ): MINOBEXResponse<JourneyBookShowData>

    /**
     * Identifies the purchase by the journey id alone. The order calls further down use separate
     * productId and orderId fields.
     */
    @FormUrlEncoded
    @POST("/journey/buy.do")//捷径购买
    suspend fun journeyBuy(
        @Field("id") id: String
    ): MINOBEXResponse<JourneyDetailBuyData>

    /**
     * Paged like journeySearch, decoding HasBoughtData.
     */
    @FormUrlEncoded
    @POST("/bookshelf/bought.do") //书架 已购分页数据
    suspend fun bookShelfBought(
        @Field("pageNum")
        pageNum: Int
    ): MINOBEXResponse<HasBoughtData>

    /**
     * Paged list, decoding MyOrderListBean.
     */
    @FormUrlEncoded
    @POST("/order/list.do") //我的订单 数据
    suspend fun orderList(
        @Field("pageNum")
        pageNum: Int
    ): MINOBEXResponse<MyOrderListBean>


    /**
     * Shares its path with goChangePwd, but sends currentPassword and newPassword. goChangePwd
     * sends password and smsCode instead.
     */
    @FormUrlEncoded
    @POST("/user/changePassword.do") //修改密码
    suspend fun userChangePassword(
        @Field("currentPassword")
        currentPassword: String,
        @Field("newPassword")
        newPassword: String
    ): MINOBEXResponse<String>

    /**
     * This Kotlin overload and the one taking imgUrls post to the same path. This one omits the
     * imgUrls field entirely and expects a String payload.
     */
    @FormUrlEncoded
    @POST("/user/feedback.do") //意见反馈
    suspend fun userFeedback(
        @Field("content")
        content: String
    ): MINOBEXResponse<String>

    /**
     * The activation code is the only field sent.
     */
    @FormUrlEncoded
    @POST("/activation/activate.do") //捷径激活码
    suspend fun journeyActivate(
        @Field("activationCode")
        activationCode: String
    ): MINOBEXResponse<String>

    @POST("/user/dubbing.do")
    suspend fun userDubbing(
    ): MINOBEXResponse<String>

    /**
     * Takes one id field. getDubbingPreData and getDubbingSubmit send the same id field together
     * with a data string.
     */
    @FormUrlEncoded
    @POST("/journey/study/dubbing.do") //配音题
    suspend fun getDubbingHomeData(
        @Field("id")
        id: String
    ): MINOBEXResponse<DubHomeBean>

    /**
     * data is passed through as one opaque form value, so its format is set entirely by the
     * caller.
     */
    @FormUrlEncoded
    @POST("/journey/study/dubbing/preSubmit.do")//配音 评测
    suspend fun getDubbingPreData(
        @Field("id")
        id: String,
        @Field("data")
        data: String
    ): MINOBEXResponse<DubPreBean>

    /**
     * Posts to the same submit path as postVideoSubmit. The two differ only by this data field and
     * their payload types.
     */
    @FormUrlEncoded
    @POST("/journey/study/submit.do")//配音 评测
    suspend fun getDubbingSubmit(
        @Field("id")
        id: String,
        @Field("data")
        data: String,
        @Field("module")
        module: String
    ): MINOBEXResponse<SavePreBean>

    /**
     * isCancel is sent as the text true or false, so this single endpoint both adds and removes
     * favorites for the given ids string.
     */
    @FormUrlEncoded
    @POST("/journey/favorite.do")//捷径收藏
    suspend fun journeyFavorite(
        @Field("ids")
        ids: String,
        @Field("isCancel")
        isCancel: Boolean
    ): MINOBEXResponse<String>


    /**
     * All image URLs travel in the single imgUrls string field, and the reply is decoded as
     * JSONObject rather than String.
     */
    @FormUrlEncoded
    @POST("/user/feedback.do") //意见反馈
    suspend fun userFeedback(
        @Field("content")
        content: String,
        @Field("imgUrls")
        imgUrls: String
    ): MINOBEXResponse<JSONObject>

    /**
     * Sends only the avatar URL, whereas userChangeInfo always sends nickname and birthday as
     * well.
     */
    @FormUrlEncoded
    @POST("/user/changeAvatar.do") //修改头像
    suspend fun changeAvatar(
        @Field("avatarUrl")
        avatarUrl: String
    ): MINOBEXResponse<JSONObject>


    /**
     * Declared like configApi, with an empty POST body, but returns the payload as a String.
     */
    @POST("/user/info.do")//用户信息
    suspend fun userInfo(): MINOBEXResponse<String>

    /**
     * The payload type DubALiUploadInfo comes from the player library rather than the bean
     * package.
     */
    @POST("/config/oss.do") //获取oss配置
    suspend fun getOssData(): MINOBEXResponse<DubALiUploadInfo>

    /**
     * Same path as journeyRecore, but this one uses POST and decodes RecordData. journeyRecore
     * uses GET and a String payload.
     */
    @POST("/activation/record.do") //激活记录
    suspend fun getRecordData(): MINOBEXResponse<RecordData>

    /**
     * 视频播放的时候 请求模块任务
     */
    @FormUrlEncoded
    @POST("/journey/study/submit.do") //获取模块数据
    suspend fun postVideoSubmit(
        @Field("id")
        id: String,
        @Field("module")
        module: String
    ): MINOBEXResponse<JSONObject>

    /**
     * Takes one id and decodes a DubRecordBean.
     */
    @FormUrlEncoded
    @POST("/journey/study/dubbing/questions.do") //配音答题
    suspend fun getDubbingQuestionData(
        @Field("id")
        id: String
    ): MINOBEXResponse<DubRecordBean>

    /**
     * Paged by pageNum, decoding DubbingListBean.
     */
    @FormUrlEncoded
    @POST("/user/dubbing/list.do") //配音列表
    suspend fun getDubbingListData(
        @Field("pageNum")
        pageNum: Int
    ): MINOBEXResponse<DubbingListBean>

    /**
     * ids is a single string field, so how several entries are packed into it is up to the caller.
     */
    @FormUrlEncoded
    @POST("/user/dubbing/delete.do") //配音删除
    suspend fun uploadDubDeleteInfos(
        @Field("ids")
        ids: String
    ): MINOBEXResponse<String>

    /**
     * Takes one id and decodes a DubDetailBean.
     */
    @FormUrlEncoded
    @POST("/user/dubbing/detail.do") //配音详情
    suspend fun getDubbingDetail(
        @Field("id")
        id: String
    ): MINOBEXResponse<DubDetailBean>

    /**
     * No fields and an empty POST body; the payload is a String.
     */
    @POST("/logout.do") //退出登录
    suspend fun logout(): MINOBEXResponse<String>

    //获取验证码-修改手机号的验证码
    @FormUrlEncoded
    @POST("/captcha/changeMobile/old.do")
    suspend fun getCaptchaChangeMobileOld(
        @Field("mobile")
        mobile: String
    ): MINOBEXResponse<String>

    //验证旧手机验证码
    @FormUrlEncoded
    @POST("/captcha/changeMobile/old/validate.do")
    suspend fun getCaptchaChangeMobileOldValidate(
        @Field("smsCode")
        smsCode: String
    ): MINOBEXResponse<ChangeMobileOldValidateBean>

    //获取验证码-新的手机号
    @FormUrlEncoded
    @POST("/captcha/changeMobile/new.do")
    suspend fun getCaptchaChangeMobileNew(
        @Field("mobile")
        mobile: String,
        @Field("token")
        token: String
    ): MINOBEXResponse<String>

    //获取验证码-修改密码的验证码
    @FormUrlEncoded
    @POST("/captcha/changePassword.do")
    suspend fun getCaptchaChangePwd(
        @Field("mobile")
        mobile: String
    ): MINOBEXResponse<String>

    //修改密码
    @FormUrlEncoded
    @POST("/user/changePassword.do")
    suspend fun goChangePwd(
        @Field("password")
        password: String,
        @Field("smsCode")
        smsCode: String
    ): MINOBEXResponse<String>

    //修改手机号
    @FormUrlEncoded
    @POST("/user/changeMobile.do")
    suspend fun goChangeMobile(
        @Field("mobile")
        mobile: String,
        @Field("smsCode")
        smsCode: String
    ): MINOBEXResponse<String>

    //启动页广告
    @GET("/advertisement/maintrance.do")
    suspend fun splashAd(
    ): MINOBEXResponse<SplashBean>

    /**
     * GET with no parameters, like splashAd above, decoding PopupBean.
     */
    @GET("/advertisement/popup.do") //弹窗广告
    suspend fun popupAd(): MINOBEXResponse<PopupBean>

//------- 扩展--------


    @FormUrlEncoded
    @POST("/bookshelf/favorite.do")//捷径收藏列表
    suspend fun bookShelfFavorite(
        @Field("pageNum") pageNum: Int
    ): MINOBEXResponse<BookRackData>


    /**
     * bookShelfFavorite, bookShelfReading and bookShelfHaveRead all take pageNum and return
     * BookRackData. They differ only by path, so the same payload type covers all three shelves.
     */
    @FormUrlEncoded
    @POST("/bookshelf/reading.do")//书架阅读中列表
    suspend fun bookShelfReading(
        @Field("pageNum") pageNum: Int
    ): MINOBEXResponse<BookRackData>

    /**
     * Same shape as bookShelfReading, on the haveRead path.
     */
    @FormUrlEncoded
    @POST("/bookshelf/haveRead.do")//捷径书架已读列表
    suspend fun bookShelfHaveRead(
        @Field("pageNum") pageNum: Int
    ): MINOBEXResponse<BookRackData>

    @FormUrlEncoded
    @POST("/journey/list2.do")//捷径列表 / 图书列表
    suspend fun journeyList(
        @Field("levelId") levelId: Int?,
        @Field("topicIds") topicIds: String,
        @Field("pageNum") pageNum: Int
    ): MINOBEXResponse<JourneyListData>

    /**
     * GET with no parameters on the activation record path, with the payload kept as a String.
     */
    @GET("/activation/record.do")//激活记录
    suspend fun journeyRecore(
    ): MINOBEXResponse<String>

    //捷径、图书收藏
    @FormUrlEncoded
    @POST("/book/favorite.do")
    suspend fun bookFavorite(
        @Field("id") id: Int,
        @Field("isCancel") isCancel: Boolean
    ): MINOBEXResponse<String>


    //捷径书籍详情
    @FormUrlEncoded
    @POST("/book/show.do")
    suspend fun getBookDetailesList(
        @Field("id") id: Int
    ): MINOBEXResponse<BookDetailsBean>

    /**
     * Paged by pageNum like the shelf lists.
     */
    @FormUrlEncoded
    @POST("/message/list.do")
    suspend fun messageList(
        @Field("pageNum") pageNum: Int
    ): MINOBEXResponse<MessageListBean>

    /**
     * id is an Int here, while the order calls below identify records by a Long orderId.
     */
    @FormUrlEncoded
    @POST("/message/show.do")
    suspend fun messageDetails(
        @Field("id") id: Int
    ): MINOBEXResponse<MessageListDetailsBean>


    /**
     * 下载文件
     */
    @Streaming
    @GET
    suspend fun downloadFile(
        @Header("Range") range: String? = null,
        @Url fileUrl: String
    ): ResponseBody

    /**
     * 下单确认接口
     */

    @GET("/order/confirmation.do")
    suspend fun orderConfirmation(): MINOBEXResponse<String>

    /**
     * Both fields are nullable and Retrofit drops null ones. For example, productId 5 with orderId
     * null sends only productId=5, and with both null the form body carries no fields at all.
     */
    @FormUrlEncoded
    @POST("/order/confirm.do")
    suspend fun orderCreate(
        @Field("productId") productId: Int?,
        @Field("orderId") orderId: Long?
    ): MINOBEXResponse<OrderConfirmData>

    /**
     * orderId is a non-null Long, so the field is always present; delOrder, orderShow, orderPay
     * and payConfirm share this form.
     */
    @FormUrlEncoded
    @POST("/order/cancel.do")
    suspend fun cancelOrder(
        @Field("orderId") orderId: Long
    ): MINOBEXResponse<String>

    /**
     * Same single orderId field as cancelOrder, on the delete path.
     */
    @FormUrlEncoded
    @POST("/order/delete.do")
    suspend fun delOrder(
        @Field("orderId") orderId: Long
    ): MINOBEXResponse<String>

    //订单详情
    @FormUrlEncoded
    @POST("/order/show.do")
    suspend fun orderShow(
        @Field("orderId") orderId: Long
    ): MINOBEXResponse<OrderDetailBean>

    // 支付下单
    @FormUrlEncoded
    @POST("/order/pay.do")
    suspend fun orderPay(@Field("orderId") orderId: Long, @Field("payType") payType: String): MINOBEXResponse<OrderPayData>

    /**
     * Sends only the orderId; the payType given to orderPay is not sent again here.
     */
    @FormUrlEncoded
    @POST("/order/pay/confirm.do")
    suspend fun payConfirm(
        @Field("orderId") orderId: Long
    ): MINOBEXResponse<PayConfirmBean>
}
