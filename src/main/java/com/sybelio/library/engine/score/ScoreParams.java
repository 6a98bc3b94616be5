/*
 * Holds the settings for one scoring request and renders them as JSON in two key layouts: toJson
 * uses back_voice_* keys for the upload file_info, and toJsonString uses the shorter keys that
 * buildScoreJson also produces. The model and coefficient setters validate their input, while the
 * other setters store values as given. Optional fields are left out of the JSON when they are
 * blank.
 */
package com.sybelio.library.engine.score;

import com.sybelio.library.engine.utils.CommonUtil;

import org.json.JSONObject;

/**
 * 评测接口参数设置
 *
 * size，文件字节数
 */
public class ScoreParams {
	private String type = "AUDIO";
	/**
	 * Byte count of the recording; VoiceScorer sets it from the length of the audio array.
	 */
	private long size;
	private String text;
	private String coefficient = "1.0f";
	private String model = "E";
	private String expand;
	//指定本次评测的语种，默认为english
	private String voiceType="english";
	//参评引擎，默认为yiqi
	private String voiceEngine="yiqi";
	//题目类型
	private String categoryType="";
	
	public void setType(String type) {
		this.type = type;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setModel(String model) {
		// A blank model is ignored, so the previous or default value stays.
		if (!CommonUtil.isBlank(model)) {
			this.model = model;
		}	
	}
	
	public void setExpand(String expand){
		this.expand = expand;
	}

	public void setCoefficient(String coefficient) {
		// Blank input, or a value outside 0.6 to 1.9, resets the coefficient to "1.0". For
		// example, "2.5" becomes "1.0" while "1.5" is kept. A non-numeric string makes
		// Float.valueOf throw NumberFormatException to the caller.
		if(CommonUtil.isBlank(coefficient) || Float.valueOf(coefficient) < 0.6 || Float.valueOf(coefficient) > 1.9){
			this.coefficient = "1.0";
		} else {
			this.coefficient = coefficient;
		}
	}

	public String getCoefficient() {
		return coefficient;
	}

	public String getModel() {
		return model;
	}
	
	public void setVoiceType(String voiceType){
		this.voiceType=voiceType;
	}
	public String getVoiceType() {
		return voiceType;
	}
	
	public void setCategoryType(String categoryType){
		this.categoryType = categoryType;
	}
	
	public void setVoiceEngine(String voiceEngine){
		this.voiceEngine = voiceEngine;
	}
	public String getCategoryType() {
		return categoryType ;
	}

	public String getVoiceEngine() {
		return voiceEngine;
	}
	
	public String getExpand() {
		return expand;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put("type", type);
			json.put("size", size);
			json.put("text", text);
			json.put("back_voice_coefficent", coefficient);
			json.put("back_voice_model", model);
			json.put("back_voice_type", voiceType);
			json.put("back_voice_engine", voiceEngine);
			if(!CommonUtil.isBlank(categoryType)){
				json.put("back_category_type", categoryType);	
			}
			// A malformed expand string only prints a stack trace; the other keys are still
			// returned.
			if (!CommonUtil.isBlank(expand)) {
				try{
					json.put("expand", new JSONObject(expand));	
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}
	//评测参数的JSON字符串
	public String toJsonString(){
		JSONObject json = new JSONObject();
		try {
			json.put("score-coefficient", coefficient);
			json.put("mode", model);
			json.put("text", text);
			json.put("voice_type", voiceType);
			json.put("voice_engine", voiceEngine);
			if(!CommonUtil.isBlank(categoryType)){
				json.put("category_type", categoryType);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
