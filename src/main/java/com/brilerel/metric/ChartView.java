/*
 * Draws a line chart: a vertical axis with an arrowhead and ticks, a horizontal axis, labels for
 * zero, the maximum and a title, and a green polyline through the data list. The constructor
 * scales all lengths and derives the tick count and the value one tick stands for. setPoint moves
 * the bottom-left origin, and setData gives the list that each onDraw reads.
 */
package com.brilerel.metric;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.List;

@SuppressLint("DrawAllocation")
public class ChartView extends View {
	private final String TAG ="ChartView";

	private int originX = 60;			 // 左下角的x坐标
	private int originY = 860;			 // 左下角的y坐标
	private float pointSpacing = 8.0f;	 // 点间距
	private float tickSpacing = 40.0f;   // 2个坐标间距
	private float axisWidth = 380.0f;	 // x 轴长度
	private float axisHeight = 240.0f;	 // y 轴长度
	private float valuePerTick = 0.0f;	 // 单位刻度尺表示的值大小

	private int maxSize = 0;
	private float scale = 1.0f;

	/**
	 * Held by reference as passed to setData; every onDraw reads its current contents.
	 */
	private List<Float> data;	  // 要绘制的数据点
	private String[] labels;
	private String placeholder = "none";
	
	public ChartView(Context context, float axisWidth, float axisHeight,
					 float pointSpacing, float tickSpacing, float maxValue, float scale, String title) {
		super(context);

		this.scale = scale;
		this.axisWidth = axisWidth*scale;
		this.axisHeight = axisHeight*scale;
		this.pointSpacing = pointSpacing*scale;
		this.tickSpacing = tickSpacing*scale;
		labels = new String[3];
		// Uses the unscaled sizes, and the cast keeps only whole ticks: maxValue 100, axisHeight
		// 240 and tickSpacing 40 give 6 ticks and about 16.67 per tick. If axisHeight is below
		// tickSpacing the divisor is 0.
		this.valuePerTick = maxValue/(int)(axisHeight / tickSpacing);
		labels[0] = "0";
		labels[1] = maxValue+ "";
		labels[2] = title;
		// The same ratio taken on the scaled sizes, e.g. 360/60 = 6 at scale 1.5. The top label's
		// height is placed from it.
		this.maxSize = (int)(this.axisHeight/this.tickSpacing);
	}

	public int getMaxSize(){
		return maxSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 这段是画坐标轴的
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.WHITE);
		p.setStrokeWidth(2);

		Paint p2 = new Paint();
		p2.setColor(Color.WHITE);
		p2.setTextSize(30);
		p2.setStrokeWidth(2);

		// 画y轴刻度
		canvas.drawLine(originX, originY - axisHeight, originX, originY, p);
		canvas.drawLine(originX, originY - axisHeight,
				originX - 3, originY - axisHeight + 6, p);
		canvas.drawLine(originX, originY - axisHeight,
				originX + 3, originY - axisHeight + 6, p);
		float temp = 0;
		
		// Ticks sit at 0, tickSpacing, 2·tickSpacing and so on, strictly below the top; with 240
		// and 40 that is six ticks, the last at 200.
		for(int i = 0; i * tickSpacing < axisHeight; i++){
			temp = i * tickSpacing;
			canvas.drawLine(originX, originY - temp,
					originX + 5, originY - temp , p);
		}

		//画值
		canvas.drawText(labels[0], originX-20, originY, p2);
		canvas.drawText(labels[1], originX-20, originY - maxSize*tickSpacing, p2);
		canvas.drawText(labels[2], originX+100, originY - maxSize*tickSpacing, p2);

		// 画x轴
		canvas.drawLine(originX, originY, originX + axisWidth, originY, p);

		if(data != null)
		{
			p.setColor(Color.GREEN);
			if(data.size()>1){
				// A point lies value / valuePerTick * tickSpacing above the origin and index *
				// pointSpacing to the right. For example, 50 at 16.67 per tick and 40 px spacing
				// lands 120 px up.
				for (int i = 1; i < data.size(); i++) {
					// 计算每一段折线的开头和结束位置
					canvas.drawLine(originX + (i - 1) * pointSpacing,
							originY - data.get((i - 1)) / valuePerTick * tickSpacing,
							originX + i * pointSpacing,
							originY - data.get(i) / valuePerTick * tickSpacing, p);
				}
			}
			else{
				Log.i(TAG, "y kedu  null");
			}
		}
	}
	
	public void setData(List<Float> data){
		this.data = data;
	}

	public void setPoint(int x, int y){
		// The 30 px shift on x is added after scaling and is not scaled itself.
		this.originX = (int)(x * scale) +30;
		this.originY = (int)(y * scale);
	}
}
