/*
 * Paints a fixed bullseye of concentric circles behind a TextView's own text. init() prepares four
 * fill paints, and onDraw() draws the circles before delegating to TextView, so the text lands on
 * top.
 */
package com.yh.xcy.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yh.xcy.R;

public class CountView extends TextView {
	/**
	 * 画笔，用于画外圆
	 */
	private Paint paint_white;
	/**
	 * 画笔，用于画外圆
	 */
	private Paint paint_gray;
	/**
	 * 画笔，用于画外圆
	 */
	private Paint paint_orange;
	/**
	 * 画笔，用于画外圆
	 */
	private Paint paint_black;
	/**
	 * Radii are raw pixels and are not scaled to the view's size. excircle_radius also serves as
	 * both centre coordinates, which puts the centre at (200, 200) so the outer circle touches the
	 * left and top edges.
	 */
	private float excircle_radius = 200;
	private float excircle_1_radius = 180;
	private float excircle_2_radius = 120;
	private float excircle_3_radius = 100;
	private float excircle_4_radius = 97;
	public CountView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init();
	}
	public CountView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}
	public CountView(Context context) {
		super(context);
		init();
	}
	private void init() {
		paint_white = new Paint();
		paint_white.setColor(Color.WHITE);
		// setARGB replaces the color set on the line before, so the ARGB components are the ones
		// painted.
		paint_white.setARGB(255, 255, 255, 255);
		paint_gray = new Paint();
		paint_gray.setColor(R.color.gray);
		paint_gray.setARGB(255, 228, 228, 228);
		paint_orange = new Paint();
		paint_orange.setColor(R.color.orange);
		paint_orange.setARGB(255, 255, 152, 51);
		paint_black = new Paint();
		paint_black.setColor(R.color.black);
		paint_black.setARGB(255, 0, 0, 0);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		drawCircle(canvas);
		super.onDraw(canvas);
	}
	private void drawCircle(Canvas canvas) {
		// Each circle covers part of the one before. From the outside in, this leaves a white ring
		// from 180 to 200, orange from 120 to 180, white from 100 to 120, gray from 97 to 100, and
		// a white disc of radius 97.
		canvas.drawCircle(excircle_radius, excircle_radius, excircle_radius, paint_white);
		canvas.drawCircle(excircle_radius, excircle_radius, excircle_1_radius, paint_orange);
		canvas.drawCircle(excircle_radius, excircle_radius, excircle_2_radius, paint_white);
		canvas.drawCircle(excircle_radius, excircle_radius, excircle_3_radius, paint_gray);
		canvas.drawCircle(excircle_radius, excircle_radius, excircle_4_radius, paint_white);
	}
}
