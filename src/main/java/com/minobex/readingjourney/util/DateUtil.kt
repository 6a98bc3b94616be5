/*
 * Converts dates and durations between millisecond timestamps, pattern-formatted strings and
 * Chinese display labels, all through static helpers on DateUtil's companion object. Parsing and
 * formatting create a new SimpleDateFormat on each call, in the default locale and time zone. The
 * calendar-day comparisons read year, yearDay, hour and minute from android.text.format.Time
 * objects set to the current clock and to the target instant. The relative labels are layered:
 * getRelativeTime falls back to formatSmartTime, and formatDeadlineTextByTime feeds
 * formatDeadlineText, which uses parseTimeToMillis, convertDateFormat and formatTimestamp. The
 * weekday helpers index WEEK_CH by Calendar.DAY_OF_WEEK, and most failures are caught and logged,
 * leaving an empty string, null or 0 as the result.
 */
package com.minobex.readingjourney.util

import android.text.format.Time
import com.sybelio.library.engine.utils.CommonUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * No instance is needed; callers reach every helper as DateUtil.name through the companion object.
 */
class DateUtil {
    companion object {
        /** 时间格式 yyyy.MM.dd  */
        const val DATE_FORMAT = "yyyy.MM.dd"
        /** 时间格式 MM月dd日  */
        const val DATE_FORMAT_CHINESE = "MM月dd日"
        /** 时间格式 MM-dd  */
        const val MONTH_DAY_FORMAT = "MM-dd"
        /** 默认时间格式 yyyy-MM-dd HH:mm:ss  */
        const val DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
        /** 默认时间格式 HH:mm:ss  */
        const val DEFAULT_TIME_FORMAT_TIME = "HH:mm:ss"
        /** 短时间格式 MM-dd HH:mm  */
        const val SHORT_TIME_FORMAT = "MM-dd HH:mm"
        /** 时间格式 yyyy-MM-dd HH:mm  */
        const val DEFAULT_TIME_FORMAT_MIN = "yyyy-MM-dd HH:mm"
        /** 长时间格式 yyyyMMddHHmmss  */
        const val LONG_TIME_FORMAT = "yyyyMMddHHmmss"
        const val DAYS_PER_WEEK = 7

        /**
         * Kept in the same Sunday-first order as WEEK_CH, matching the order of
         * Calendar.DAY_OF_WEEK.
         */
        var WEEK = arrayOf("SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THRUSDAY", "FRIDAY", "SATURDAY")

        /**
         * Looked up at DAY_OF_WEEK minus 1, so index 0 must stay Sunday. The array is a mutable
         * var, and changing it changes every weekday label produced below.
         */
        var WEEK_CH = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

        /**
         * Formats the present instant with the given pattern. An invalid pattern makes the
         * SimpleDateFormat constructor throw IllegalArgumentException, which is not caught here.
         */
        fun formatCurrentTime(dateFormat: String): String {
            val currentTime = Date()
            val formatter = SimpleDateFormat(dateFormat)
            return formatter.format(currentTime)
        }


        /**
         * 根据日期的时间字符串获取日期
         *
         * @param [dateStr] 时间字符串
         * @param [oringinFormat] 原始日期形式：yyyy-MM-dd HH:mm:ss
         * @param [desFormat] 转换目标日期形式 yyyy-MM-dd HH:mm:ss
         * @return [String]
         */
        fun convertDateFormat(dateStr: String?, oringinFormat: String?, desFormat: String?): String? {
            // Kotlin parameters are read-only, so this shadowing var lets the method replace the
            // input with the converted text and still return from one place.
            var dateStr = dateStr
            // Null or empty dateStr, or one not in oringinFormat, is returned unchanged. Missing
            // formats default to DEFAULT_TIME_FORMAT.
            if (dateStr != null && dateStr != "") {
                var oringinFormat = oringinFormat
                val sdf: SimpleDateFormat
                val sdf2: SimpleDateFormat
                // An empty pattern is treated like null, so callers can pass "" to mean the full
                // DEFAULT_TIME_FORMAT layout.
                if (oringinFormat == null || oringinFormat == "") {
                    oringinFormat = DEFAULT_TIME_FORMAT
                }
                var desFormat = desFormat
                if (desFormat == null || desFormat == "") {
                    desFormat = DEFAULT_TIME_FORMAT
                }

                sdf = SimpleDateFormat(oringinFormat)
                sdf2 = SimpleDateFormat(desFormat)
                var dataDate: Date? = null
                // Example: "08:30:00" with origin "HH:mm:ss" and target "HH:mm" parses and is
                // re-formatted to "08:30". Text that fails to parse logs the stack trace and
                // leaves dataDate null, so formatting is skipped and the original string is
                // returned.
                try {
                    dataDate = sdf.parse(dateStr)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                if (dataDate != null) dateStr = sdf2.format(dataDate)
            }
            return dateStr
        }

        /**
         * 根据日期的时间字符串取得星期几
         *
         * @param [dateStr] 时间字符串
         * @param [oringinFormat] 原始日期形式：yyyy-MM-dd HH:mm:ss
         * @return [String]
         */
        fun getWeekdayOfString(dateStr: String?, oringinFormat: String?): String? {
            var dateStr = dateStr
            var oringinFormat = oringinFormat
            // Null or empty input skips parsing and returns "" rather than null.
            if (dateStr != null && dateStr != "") {
                val sdf: SimpleDateFormat
                if (oringinFormat == null || oringinFormat == "") {
                    oringinFormat = DEFAULT_TIME_FORMAT
                }
                sdf = SimpleDateFormat(oringinFormat)
                // A parse failure is logged and yields "". Otherwise this uses the same Calendar
                // lookup as getWeekdayName, so null comes back only if DAY_OF_WEEK falls outside 1
                // to 7.
                return try {
                    val dataDate = sdf.parse(dateStr)
                    val cal = Calendar.getInstance()
                    cal.time = dataDate!!
                    var dayInWeek = cal.get(Calendar.DAY_OF_WEEK)
                    dateStr = if (dayInWeek >= 1 && dayInWeek <= 7) {
                        WEEK_CH[dayInWeek - 1]
                    } else {
                        null
                    }
                    dateStr
                } catch (e: ParseException) {
                    e.printStackTrace()
                    ""
                }

            }

            return ""
        }

        /**
         * 根据日期的时间戳取得星期几
         *
         * @param [currentTime] 时间戳
         * @return [String]
         */
        fun getWeekdayOfTimestamp(currentTime: Long): String? {
            // This is the getWeekdayName lookup applied to a millisecond timestamp, using the
            // default time zone of Calendar.getInstance(). Any exception is logged and turned into
            // "".
            return try {
                val dataDate = Date(currentTime)
                val cal = Calendar.getInstance()
                cal.time = dataDate
                val dayInWeek = cal.get(Calendar.DAY_OF_WEEK)
                if (dayInWeek in 1..7) {
                    WEEK_CH[dayInWeek - 1]

                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

        }

        /**
         * 解析时间字符串,获得毫秒
         *
         * @param [timeStr] 时间字符串
         * @param [format] 时间字符串的日期形式 yyyy-MM-dd HH:mm:ss
         * @return [Long]
         */
        fun parseTimeToMillis(timeStr: String, format: String): Long {
            // 0 doubles as the failure value. Blank input and unparseable text both return 0,
            // which cannot be told apart from a real instant at the epoch.
            var result: Long = 0
            if (!CommonUtil.isBlank(timeStr)) {
                // Only ParseException is caught, so an invalid pattern's IllegalArgumentException
                // from the constructor propagates to the caller.
                val sdf = SimpleDateFormat(format)
                try {
                    val dataDate = sdf.parse(timeStr)
                    result = dataDate!!.time
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }
            return result
        }

        /**
         * 格式化截止时间提示文字
         *
         * @param [deadlineStr] 截止时间 毫秒或时间形式
         * @param [originFormat] 原始时间格式 如果为空则为毫秒格式
         * @param [showFormat] 超过一个月时展示的时间格式 如果为空则为默认时间格式 DEFAULT_TIME_FORMAT
         * @return [String]
         */
        fun formatDeadlineText(deadlineStr: String, originFormat: String?, showFormat: String): String? {
            // Stays null when anything inside the outer try throws, for example a non-numeric
            // deadlineStr on the millisecond path.
            var formatDeadlineText: String? = null
            try {
                val deadLine: Long
                // With an origin pattern the string is parsed as a date. With null or "" it must
                // be a decimal millisecond count, which is how formatDeadlineTextByTime calls in.
                if (originFormat != null && originFormat != "") {
                    deadLine = parseTimeToMillis(deadlineStr, originFormat)
                } else {
                    deadLine = deadlineStr.toLong()
                }

                // Only the local day-of-year, hour and minute fields of the two instants are
                // compared, not their millisecond difference.
                val nowTime = Time()
                nowTime.set(System.currentTimeMillis())
                val nowYearDay = nowTime.yearDay


                val time = Time()
                time.set(deadLine)
                // These are plain field differences, so yearDay counts calendar days. A deadline
                // on an earlier day gives a negative value and falls through to the final
                // date-display branch.
                var yearDay = time.yearDay - nowYearDay
                var hour = time.hour - nowTime.hour
                var minute = time.minute - nowTime.minute
                // Example for the same day: now 10:30 and deadline 14:10 give hour 4 and minute
                // -20. The minute step lowers hour to 3, producing "3小时后截止" (3 hours until the
                // deadline). A deadline later within the same clock hour gives hour 0 and the
                // under-one-hour text.
                if (yearDay == 0) { // 今日截止
                    if (hour == 0 || hour == 1 && minute < 0) {
                        formatDeadlineText = "不足1小时截止"
                    } else {
                        if (minute <= 0) {
                            hour -= 1
                        }
                        formatDeadlineText = hour.toString() + "小时后截止"
                    }
                } else if (yearDay in 1..30) { // 一个月以内
                    // Example for tomorrow: now 22:30 and deadline 21:10 give hour -1 and minute
                    // -20, so hour becomes -1 + 24 - 1 = 22. Now 22:30 and deadline 23:45 give
                    // hour 1 and minute 15, which falls to "1天后截止" (due in 1 day).
                    if (yearDay == 1) { // 明日0-23点
                        if (hour <= 0 && minute < 0) { // 不足24小时
                            hour += 24
                            hour -= 1
                            if (hour == 0) {
                                formatDeadlineText = "不足1小时截止"
                            } else {
                                formatDeadlineText = hour.toString() + "小时后截止"
                            }
                        } else if (hour < 0 && minute > 0) { // 不足24小时
                            hour += 24
                            formatDeadlineText = hour.toString() + "小时后截止"
                        } else {
                            formatDeadlineText = "1天后截止"
                        }
                    } else {
                        // From 2 to 30 calendar days ahead, only the day count is shown, e.g. 5
                        // gives "5天后截止".
                        formatDeadlineText = yearDay.toString() + "天后截止"
                    }
                } else {
                    // Earlier days and deadlines more than 30 days ahead show the date in
                    // showFormat followed by "截止". convertDateFormat catches its own
                    // ParseException, so the MM-dd fallback below runs only if that call throws
                    // something else.
                    try {
                        formatDeadlineText = convertDateFormat(deadlineStr, originFormat, showFormat) + "截止"

                    } catch (e: Exception) { // 按毫秒格式化为 MM-dd 截止
                        formatDeadlineText = formatTimestamp(deadlineStr.toLong(), MONTH_DAY_FORMAT) + "截止"
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return formatDeadlineText
        }

        /**
         * 将秒转化为分钟
         *
         * @param time 秒数
         * @return 字符串分钟(00:00)
         */
        fun formatSecondsAsMinutes(time: Int): String? {
            // Handles 0 to 3599 seconds as two-digit minutes and seconds, e.g. 125 gives "02:05".
            // Negative or hour-long input becomes "00:00". One of the minute branches always
            // assigns value, so the += steps append to text rather than to null.
            var value: String? = null
            if (time >= 3600 || time < 0) {
                value = "00:00"
            } else {
                val minute = time / 60
                if (minute < 10) {
                    value = "0$minute:"
                }
                if (minute >= 10) {
                    value = minute.toString() + ":"
                }
                val second = time % 60
                if (second < 10) {
                    value += "0$second"
                }
                if (second >= 10) {
                    value += second
                }
            }

            return value
        }

        /**
         * 根据时间戳生成距今的相对时间文字
         *
         * @param [time] 时间戳
         * @return [String]
         */
        fun getRelativeTime(time: Long): String? {
            // Example: a time 150 minutes ago gives 9000 seconds, 150 minutes and 2 hours, so the
            // result is "2小时内" (within 2 hours). Future timestamps give a non-positive slot and
            // the same "1分钟内" as anything under a minute.
            val delta = System.currentTimeMillis() - time
            val timeSlot = (delta / 1000).toInt()
            var value: String? = null
            if (timeSlot <= 0) {
                // 小于1分钟
                value = "1分钟内"
            } else if (timeSlot < 60) {
                // 小于1分钟
                value = "1分钟内"
            } else {
                val min = timeSlot / 60
                if (min < 60) {
                    // 小于一小时
                    value = min.toString() + "分钟内"
                } else {
                    val hour = min / 60
                    // From 4 hours on, the count is replaced by formatSmartTime's absolute form.
                    if (hour < 4) {
                        // 小于4小时
                        value = hour.toString() + "小时内"
                    } else {
                        // 超过4小时
                        value = formatSmartTime(time)
                    }
                }
            }
            return value
        }

        /**
         * 格式化生成时间字符串
         *
         * @param currentTime 时间：毫秒数
         * @param formatType 日期格式
         * @return
         */
        fun formatTimestampString(currentTime: String, formatType: String): String {
            var formatTime: String = ""
            // Blank input gives "". Otherwise the string must be a decimal millisecond count: the
            // toLong call sits outside the try, and only ArrayIndexOutOfBoundsException is caught,
            // so a non-numeric value throws NumberFormatException to the caller.
            if (CommonUtil.isBlank(currentTime)) {
                formatTime = ""
            } else {
                val dateTime = Date(currentTime.toLong())
                try {
                    val sdf = SimpleDateFormat(formatType)
                    formatTime = sdf.format(dateTime)
                } catch (e: ArrayIndexOutOfBoundsException) {
                    formatTime = ""
                }

            }
            return formatTime
        }

        /**
         * 格式化生成时间字符串
         *
         * @param currentTime 时间：毫秒数
         * @param formatType 日期格式
         * @return
         */
        @JvmStatic
        fun formatTimestamp(currentTime: Long, formatType: String): String? {
            // 0 is treated as "no time" and returns "". A failure while formatting is logged and
            // returns null, so callers that apply !! rely on a valid pattern. The @JvmStatic
            // annotation above also exposes this to Java as a static method.
            var formatTime: String? = null
            if (currentTime == 0L) {
                formatTime = ""
            } else {
                try {
                    val dateTime = Date(currentTime)
                    val sdf = SimpleDateFormat(formatType)
                    formatTime = sdf.format(dateTime)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return formatTime
        }


        /**
         * 把秒转化为00'00"的形式
         *
         * @param second 秒数
         * @return 00'00"的字符串
         */
        fun formatMinuteSecondQuote(second: Int): String {
            // Example: 125 gives "02'05\"", and minutes above 99 print in full, e.g. 6000 gives
            // "100'00\"". Kotlin division and remainder keep the sign, so negative parts print as
            // "00", e.g. -5 gives "00'00\"".
            val minute = second / 60
            val remainSecond = second % 60
            val buffer = StringBuffer()
            if (minute < 10 && minute >= 0) {
                buffer.append("0").append(minute)
            } else if (minute >= 10) {
                buffer.append(minute)
            } else {
                buffer.append("00")
            }
            buffer.append("'")
            if (remainSecond < 10 && remainSecond >= 0) {
                buffer.append("0").append(remainSecond)
            } else if (remainSecond >= 10) {
                buffer.append(remainSecond)
            } else {
                buffer.append("00")
            }
            buffer.append("\"")
            return buffer.toString()
        }

        /**
         * 格式化分钟数 如 2小时30分钟 3天12小时20分钟
         *
         * @param minutes [Long]
         * @return
         */
        fun formatMinutesChinese(minutes: Long): String {
            val result: String
            // Both checks are strictly greater-than. Exactly 60 stays "60分钟", and 1440 gives
            // "24小时0分钟" because the day split needs more than 24 hours. Example: 1500 is 25 hours
            // and 0 minutes, giving "1天1小时0分钟".
            if (minutes > 60) {
                val hour = (minutes / 60).toInt()
                val minuter = (minutes % 60).toInt()
                if (hour > 24) {
                    val day = hour / 24
                    val hour2 = hour % 24
                    result = day.toString() + "天" + hour2 + "小时" + minuter + "分钟"
                } else {
                    result = hour.toString() + "小时" + minuter + "分钟"
                }
            } else {
                result = minutes.toString() + "分钟"
            }

            return result
        }

        /**
         * 格式化秒数 如 2分钟30秒 3小时12分钟20秒
         *
         * @param seconds [Long]
         * @return
         */
        fun formatSecondsChinese(seconds: Long): String {
            val result: String
            // Uses the same thresholds as formatMinutesChinese one unit down: 60 gives "60秒", 3600
            // gives "60分钟0秒", and 3661 gives "1小时1分钟1秒".
            if (seconds > 60) {
                val minutes = (seconds / 60).toInt()
                val seconder = (seconds % 60).toInt()
                if (minutes > 60) {
                    val hour = minutes / 60
                    val minute2 = minutes % 60
                    result = hour.toString() + "小时" + minute2 + "分钟" + seconder + "秒"
                } else {
                    result = minutes.toString() + "分钟" + seconder + "秒"
                }
            } else {
                result = seconds.toString() + "秒"
            }

            return result
        }

        /**
         * 毫秒格式化为 2:23
         *
         * @param millis 毫秒
         * @return 2:23
         */
        fun formatMillisAsClock(millis: Long): String {
            var hour = 0
            var minute = 0
            var second = 0L
            // The hour part appears only when it is non-zero. Example: 125000 gives "02:05", while
            // 3725000 is 62 minutes, split into 1 hour and 2 minutes, giving "01:02:05".
            second = millis / 1000 % 60
            if (millis / 1000 >= 60) {
                minute = (millis / 1000 / 60).toInt()
                second = (millis / 1000 % 60).toInt().toLong()
                if (minute >= 60) {
                    hour = minute / 60
                    minute %= 60
                }
            }
            val result = StringBuffer()
            if (hour < 10 && hour > 0) {
                result.append("0").append(hour).append(":")
            } else if (hour >= 10) {
                result.append(hour).append(":")
            }
            if (minute < 10 && minute >= 0) {
                result.append("0").append(minute).append(":")
            } else if (minute >= 10) {
                result.append(minute).append(":")
            }
            if (second < 10 && second >= 0) {
                result.append("0").append(second)
            } else if (second >= 10) {
                result.append(second)
            }
            return result.toString()
        }

        /**
         * 秒数向上取整为分钟 如 3分钟，不足1分钟为 1分钟
         *
         * @param seconds [Long]
         * @return
         */
        fun formatSecondsAsMinuteCeil(seconds: Long): String {
            val result: String
            // Rounds up to whole minutes with a floor of one. Anything up to 60, including 0 and
            // negatives, gives "1分钟"; 61 gives "2分钟", and 120 also gives "2分钟".
            if (seconds > 60) {
                val minutes = (seconds / 60).toInt()
                result = if (seconds % 60 > 0) {
                    (minutes + 1).toString() + "分钟"
                } else {
                    minutes.toString() + "分钟"
                }
            } else {
                result = "1分钟"
            }

            return result
        }

        // 时间长度格式化，分钟数格式化为 x时x分
        fun formatMinutesAsHourMinute(minutes: Long): String {
            // Zero parts are dropped: 90 gives "1时30分", 120 gives "2时", and 0 gives "".
            val hour = (minutes / 60).toInt()
            val minute = (minutes % 60).toInt()
            val hourStr = if (hour == 0) "" else "$hour" + "时"
            val minuteStr = if (minute == 0) "" else "$minute" + "分"
            return hourStr + minuteStr
        }

        /**
         * 根据时间戳生成 昨天 HH:mm、HH:mm、MM-dd HH:mm 或 yyyy-MM-dd
         *
         * @param time
         * @return
         */
        fun formatSmartTime(time: Long): String? {
            // Compares local calendar year and day-of-year. Yesterday gives "昨天  HH:mm" with two
            // spaces, and today gives bare "HH:mm". Any other day of this year, including future
            // ones, gives "MM-dd HH:mm", and other years give "yyyy-MM-dd".
            val nowTime = Time()
            nowTime.set(System.currentTimeMillis())
            val nowYear = nowTime.year
            val nowYearDay = nowTime.yearDay

            val thenTime = Time()
            thenTime.set(time)
            val year = thenTime.year
            val yearDay = thenTime.yearDay

            if (year == nowYear) {
                if (nowYearDay - yearDay == 1) { // 昨天
                    // The !! assumes a non-null result: formatTimestamp returns null only when
                    // formatting throws, and "HH:mm" is a fixed pattern.
                    return "昨天  " + formatTimestamp(time, "HH:mm")!!
                } else if (yearDay - nowYearDay == 0) { // 今天
                    return "" + formatTimestamp(time, "HH:mm")!!
                }
                return formatTimestamp(time, "MM-dd HH:mm")

            } else {
                return formatTimestamp(time, "yyyy-MM-dd")
            }
        }

        /**
         * 格式化为 今天 星期几、MM-dd 星期几 或 yyyy.MM.dd
         *
         * @param [ms] 毫秒
         * @return [String]
         */
        fun formatWeekdayTime(ms: Long): String? {
            // Within this year, one to seven days ago gives "MM-dd 星期X", and today gives "今天 星期X".
            // Everything else, including future days, falls to "yyyy.MM.dd".
            val todayTime = Time()
            todayTime.set(System.currentTimeMillis())
            val todayYear = todayTime.year
            val todayYearDay = todayTime.yearDay

            val time = Time()
            time.set(ms)
            val year = time.year
            val yearDay = time.yearDay
            if (year == todayYear) {
                if (todayYearDay - yearDay in 1..7) {
                    return formatTimestamp(ms, "MM-dd") + " " + getWeekdayName(Date(ms))
                } else if (yearDay - todayYearDay == 0) { // 今天
                    return "今天 " + getWeekdayName(Date(ms))
                }
                return formatTimestamp(ms, "yyyy.MM.dd")

            } else {
                return formatTimestamp(ms, "yyyy.MM.dd")
            }
        }

        /**
         * 格式化为 今天 标签，其他日期为 yyyy.MM.dd
         *
         * @param [ms] 毫秒
         * @return [String]  今天 或 yyyy.MM.dd
         */
        fun formatTodayLabel(ms: Long): String? {
            val todayTime = Time()
            todayTime.set(System.currentTimeMillis())
            val todayYear = todayTime.year
            val todayYearDay = todayTime.yearDay

            val time = Time()
            time.set(ms)
            val year = time.year
            val yearDay = time.yearDay
            // Both year and day-of-year must match; checking day-of-year alone would mark the same
            // date in another year as today.
            if (year == todayYear && todayYearDay == yearDay) return "今天"
            return formatTimestamp(ms, "yyyy.MM.dd")
        }

        /**
         * 格式化为 MM-dd xx:xx (星期几)、明天 xx:xx (星期几)、今天 xx:xx (星期几)
         *
         * @param [ms] 毫秒
         * @return [String] 格式化为 MM-dd xx:xx (星期几)、明天 xx:xx (星期几)、今天 xx:xx (星期几)
         */
        fun formatFullDateWithWeek(ms: Long): String {
            // Days after tomorrow in this year get "MM-dd", tomorrow gets "明天", and today gets
            // "今天", each followed by clock and weekday. Past days and other years use the full
            // date, where the added " " plus weekStr's leading space leaves two spaces before the
            // parenthesis.
            val todayTime = Time()
            todayTime.set(System.currentTimeMillis())
            val todayYear = todayTime.year
            val todayYearDay = todayTime.yearDay

            val time = Time()
            time.set(ms)
            val year = time.year
            val yearDay = time.yearDay
            // Clock and weekday are computed once up front because every return path appends both.
            val clockStr = formatClockHourMinute(ms)
            val weekStr = " (" + getWeekdayName(Date(ms)) + ")"
            if (year == todayYear) {
                if (yearDay - todayYearDay > 1) {
                    return formatTimestamp(ms, "MM-dd") + " " + clockStr + weekStr
                } else if (yearDay - todayYearDay == 1) {
                    return "明天 $clockStr$weekStr"
                } else if (yearDay - todayYearDay == 0) { // 今天
                    return "今天 $clockStr$weekStr"
                }
            }
            return formatTimestamp(ms, "yyyy.MM.dd") + " " + clockStr + " " + weekStr
        }

        /**
         * 格式化截止时间提示文字
         *
         * @param [deadlineTime] 截止日期时间戳
         * @param [showFormat] 超过一个月时展示的时间格式
         * @return [String]
         */
        fun formatDeadlineTextByTime(deadlineTime: Long, showFormat: String): String? {
            // Passing "" as the origin format makes formatDeadlineText read the string back as
            // milliseconds. Its far-date branch then hands "" to convertDateFormat, which
            // substitutes DEFAULT_TIME_FORMAT.
            return formatDeadlineText(deadlineTime.toString(), "", showFormat)
        }

        /**
         * 格式化为xx:xx 格式
         *
         * @param [ms] 毫秒
         * @return [String]
         */
        fun formatClockHourMinute(ms: Long): String? {
            // Builds HH:mm by hand from Time's local hour and minute, zero-padding each, e.g. 9:05
            // gives "09:05". null is returned only if something here throws.
            var formatClockHourMinute: String? = null
            try {
                val timer = Time()
                timer.set(ms)
                val buffer = StringBuffer()
                val min = if (timer.minute >= 10) "" + timer.minute else "0" + timer.minute
                val hour = if (timer.hour >= 10) "" + timer.hour else "0" + timer.hour
                formatClockHourMinute = buffer.append(hour).append(":").append(min).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return formatClockHourMinute
        }

        /**
         * 时间超过一天返回true
         *
         * @param [date] 日期毫秒
         * @return [boolean]
         */
        fun isOutOneDay(date: Long): Boolean {
            // True when date falls on an earlier calendar day than today, even if only minutes
            // away across midnight. Future dates give a negative count and false.
            val days = daysBetween(date)
            return days >= 1
        }

        /**
         * 获取日期与今天间隔天数
         *
         * @param [date] 毫秒数
         * @return [Int]
         */
        fun daysBetween(date: Long): Int {
            // Round-trips both instants through "yyyy-MM-dd" to cut them to local midnight, then
            // divides the difference by 86,400,000 ms. Example: yesterday 23:59 against now 00:01
            // gives 1, not 0. The result is positive for past days, negative for future ones, and
            // 0 when anything throws.
            var days = 0
            try {
                val format = SimpleDateFormat("yyyy-MM-dd")
                val smdate = format.parse(format.format(Date(date)))
                val bdate = format.parse(format.format(Date()))
                val between = bdate.time - smdate.time
                days = (between / (24 * 60 * 60 * 1000)).toInt()
            } catch (e: ParseException) {
                e.printStackTrace()
            } catch (e: Exception) {

            }

            return days
        }

        /**
         * 根据毫秒格式化时长 超过一小时为 02:02:02，否则为 02:02
         *
         * @param duration 毫秒数
         * @return
         */
        fun formatMillisAsDuration(duration: Long): String {
            // Example: 3725000 ms is 3725 s, giving "01:02:05", and 125000 gives "02:05". Below an
            // hour mMinute is already under 60, so no remainder is needed. Leftover milliseconds
            // are truncated.
            val second = duration / 1000
            val mSecond = second % 60
            val mMinute = second / 60
            val mHour = mMinute / 60
            val mTime: String
            if (mHour > 0) {
                mTime = String.format("%02d:%02d:%02d", mHour, mMinute % 60, mSecond)
            } else {
                mTime = String.format("%02d:%02d", mMinute, mSecond)
            }
            return mTime
        }

        /**
         * 根据 秒 格式化时长 超过一小时为 02:02:02，否则为 02:02
         *
         * @param [lengthSec] 秒
         * @return [String]
         */
        fun formatSecondsAsDuration(lengthSec: Int): String {
            // Uses the same layout as formatMillisAsDuration but starts from whole seconds: 3725
            // gives "01:02:05", and 59 gives "00:59".
            val second = lengthSec
            val mSecond = second % 60
            val mMinute = second / 60
            val mHour = mMinute / 60
            val mTime: String
            if (mHour > 0) {
                mTime = String.format("%02d:%02d:%02d", mHour, mMinute % 60, mSecond)
            } else {
                mTime = String.format("%02d:%02d", mMinute % 60, mSecond)
            }
            return mTime
        }

        /**
         * 根据日期获取星期几
         *
         * @param date 日期
         */
        fun getWeekdayName(date: Date): String? {
            // Calendar.getInstance() uses the default time zone. DAY_OF_WEEK runs from SUNDAY = 1
            // to SATURDAY = 7, so subtracting 1 indexes WEEK_CH from 星期日.
            val cal = Calendar.getInstance()
            cal.time = date
            val dayInWeek = cal.get(Calendar.DAY_OF_WEEK)
            return if (dayInWeek >= 1 && dayInWeek <= 7) {
                WEEK_CH[dayInWeek - 1]
            } else {
                null
            }
        }

    }

}
