/*
 * Stand-in for AdMob's banner AdView (com.google.android.gms.ads). It serves a plain banner: a
 * solid placeholder with the word "Ad". After loadAd has returned it reports onAdLoaded on the main
 * looper, so a listener set right after loadAd still hears of it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(Color.rgb(255, 235, 59));
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (adListener != null)
					adListener.onAdLoaded();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawText("Ad", getWidth() / 2f, (getHeight() + textPaint.getTextSize()) / 2f, textPaint);
	}
}
