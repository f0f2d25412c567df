package com.brilerel.metric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public class WordView extends View {
    float columnWidth = 0.0f;  // 每列的宽度
    float textOffset = 0.0f;

    private int originX = 60;			 // 左下角的x坐标
	private int originY = 860;			 // 左下角的y坐标
	private int chartSize = 0;
	private int maxColumns = 6;
	private float scale = 1.0f;
	List<Word> words;

	public WordView(Context context) {
		super(context);

	}

    public WordView(Context context, float columnWidth, float textOffset,List<Word> words, int originX, int originY, float scale,int chartSize, int maxColumns) {
        super(context);
        this.columnWidth = columnWidth*scale;
        this.textOffset = textOffset*scale;
        this.words = words;
		this.originX = (int)(originX *scale);
		this.originY = (int)(originY *scale);
		this.chartSize = chartSize;
		this.maxColumns = maxColumns;
		this.scale = scale;
    }

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint p1 = new Paint();
        p1.setColor(Color.WHITE);
        p1.setTextSize(30);
        p1.setStrokeWidth(2);

		Paint p2 = new Paint();
        p2.setColor(Color.BLUE);
        p2.setTextSize(30);
        p2.setStrokeWidth(2);

		// words must be non-null. The column and row come from a fixed 6, not maxColumns. For
		// example, i=7 gives column 1, row 1, at originX+columnWidth and originY+100.
		for(int i =0 ;i < words.size();i++){
			// 每列固定排 6 行
			int x = (int)(originX + (columnWidth *(i/6)));
			int y = (int)( originY+ 50 + (50*(i%6)));
			// Level 3 is red, 2 orange, 1 yellow, anything else green.
			switch (words.get(i).getLevel()){
				case 3:p2.setColor(Color.RED); break;
				case 2:p2.setColor(Color.rgb(255,165,0)); break;
				case 1:p2.setColor(Color.YELLOW); break;
				case 0:
				default:
					p2.setColor(Color.GREEN);
			}
			// Once x reaches maxColumns columns, the entry wraps back by that width and drops
			// by textOffset. The value is drawn 130 px right of its title.
			canvas.drawText(words.get(i).getTitle(), x >= columnWidth * maxColumns ? (x - columnWidth *maxColumns) :x,  x >= columnWidth * maxColumns ? y+textOffset:y, p1);
			canvas.drawText(words.get(i).getContent(), x >= columnWidth * maxColumns ? (x - columnWidth *maxColumns + 130) :(x+130),  x >= columnWidth * maxColumns ? y+textOffset:y, p2);
		}
	}

	public void setChartViewSize(int size){
		this.chartSize = size;
	}

	/**
	 * Adds 30 after scaling, while the constructor does not.
	 */
	public void setPoint(int x, int y){
    	this.originX = (int)(x * scale) +30;
		this.originY = (int)(y * scale);
	}

}
