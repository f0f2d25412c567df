/*
 * Models one on-screen metric. Its type picks the title text. updateContent reads the current
 * value from QuasavexSDK, keeps it as text and, for some types, sets a level from 0 to 3 by
 * comparing the value with quarters of maxvalue. switchvalue gives larger readings a higher level,
 * and switchLowvalue reverses that for FPS. maxvalue should be set before updateContent runs.
 */
package com.brilerel.metric;

import com.brilerel.vrlib.QuasavexSDK;

public class Word {

	public enum MetricType {
		NONE, CPU, GPU, FPS, GPUT, CPUT, SINGLEPASS, FFR, EBW, EBH, USEDMEMORY, AMEM,
	}


	public String title;
	private String content = "0.0";
	/**
	 * Colour rank 0 to 3; WordView draws 3 red, 2 orange, 1 yellow and anything else green.
	 */
	public int level = 0;
	public int maxvalue = 0;
	/**
	 * Set only by the constructor here; it drives both getTitle and updateContent.
	 */
	MetricType type = MetricType.NONE;

	public Word(MetricType type){
		this.type = type;
	}


	public String getContent(){
		return content;
	}

	public int getLevel(){
		return level;
	}

	public int getMaxvalue(){
		return maxvalue;
	}

	public String getTitle(){
		switch (type){
			case CPU:return "CPU";
			case GPU:return "GPU";
			case FPS:return "FPS";
			case GPUT:return "GPU T";
			case CPUT:return "CPU T";
			case SINGLEPASS:return "SLP";
			case FFR:return"FRL";
			case EBW:return"EBW";
			case EBH:return"EBH";
			case USEDMEMORY:return"U MEM";
			case AMEM:return"A MEM";
			case NONE:
			default:return "none";
		}
	}

	public void setContent(String c){
	}


	public void setLevel(int level){
		this.level = level;
	}

	public void setMaxvalue(int maxvalue){
		this.maxvalue = maxvalue;
	}

	public void setTitle(String c ){
	}

	/**
	 * With maxValue 60 the bounds are 15, 30 and 45. So fps 10 gives 3, and 30 gives 2 because the
	 * earlier test wins at a shared bound. Then 40 gives 1 and 55 gives 0.
	 */
	public void switchLowvalue(float average, float maxValue){
		float one = maxValue / 4;
		float two = maxValue * 2 / 4;
		float three = maxValue * 3 / 4;

		if (average < one)
			this.level = 3;
		else
			if (average >= one && average <= two)
				this.level = 2;
			else

				if (average >= two && average <= three)
					this.level = 1;
				else
					this.level = 0;

	}

	/**
	 * Mirror of switchLowvalue: below a quarter of maxValue is 0, above three quarters is 3.
	 */
	public void switchvalue(float average, float maxValue) {
		// With maxValue 0 all three bounds are 0. A negative reading then gives 0, exactly 0 gives
		// 1, and any positive reading gives 3.
		float one = maxValue / 4;
		float two = maxValue * 2 / 4;
		float three = maxValue * 3 / 4;

		if (average < one)
			this.level = 0;
		else
			if (average >= one && average <= two)
				this.level = 1;
			else
				if (average >= two && average <= three)
					this.level = 2;
				else
					this.level =3;
		
	}
	/**
	 * Stores the reading's text in content and returns it. CPU, GPU, FPS, both temperatures and
	 * FFR also reset level against maxvalue; the other types leave level as it was.
	 */
	public String updateContent(){
		switch (type){
			case CPU: {
				float usage = QuasavexSDK.getCpuUsage();
				switchvalue(usage, maxvalue);
				content = PanelTool.formatFloat(usage);
				break;
			}
			case GPU:{
				float usage = QuasavexSDK.getGpuUsage();
				content = usage+"";
				switchvalue(usage, maxvalue);
				break;}
			case FPS:{
				int fps = QuasavexSDK.getFPS();
				content = fps+"";
				switchLowvalue(fps/1.0f, maxvalue);
				break;
			}
			case GPUT: {
				content = QuasavexSDK.getGpuTemperature(1)+"";
				// The temperature text is parsed back into a float only so it can be ranked.
				float temperature =Float.parseFloat(content);
				switchvalue(temperature, maxvalue);
				break;
			}
			case CPUT:{
				content = QuasavexSDK.getCpuTemperature(7)+"";
				float temperature =Float.parseFloat(content);
				switchvalue(temperature, maxvalue);
				break;
			}
			case SINGLEPASS:
				content = QuasavexSDK.getSinglePass()+"";
				break;

			case FFR:
				content = QuasavexSDK.getFOVLevel()+"";
				// The FOV level is ranked one higher than the value content shows.
				float fovLevel =(1+QuasavexSDK.getFOVLevel())/1.0f;
				switchvalue(fovLevel, maxvalue);
				break;
			case EBW:
				content = QuasavexSDK.getEBW()+"";
				break;
			case EBH:
				content = QuasavexSDK.getEBH()+"";
				break;
			case USEDMEMORY:
				content = QuasavexSDK.getMemory()/1024 +"";
				break;
			case AMEM:
				content = QuasavexSDK.getAvailableMemory()/1024+"";
				break;
			default:content = "none";break;
		}
		return content;
	}
}
