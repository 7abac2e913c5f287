/*
 * Custom view that draws a cycle as a clock face: one segment per entry of the code list, starting
 * at the top and running clockwise, with a divider at each segment start, an icon per day, day
 * numbers, a central text block and an arrow on the current day. Every onDraw rebuilds the paints
 * and scaled bitmaps, then recomputes center, radius and segment angles before the drawing steps
 * that read them, so that order must be kept. Codes 0 to 2 map to the three menstruation icons, 3
 * to fertility and 4 to ovulation; any other code draws no icon and no phase text.
 */
package application.WomanCalendarLite.support.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.ImageView;

import application.WomanCalendarLite.android.activities.tabs.Info;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.other.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyImageView extends ImageView {

	ArrayList<Integer> list;

	/**
	 * Start angle in degrees of each day's segment, filled by setParameters; index i is day i.
	 */
	ArrayList<Float> angles = new ArrayList<Float>();
	ArrayList<Float> anglesForBold = new ArrayList<Float>();

	float centerX;
	float centerY;

	Paint paint;
	Paint paintB;
	Paint paintText;
	Paint paintText2;
	Paint paintArrow;
	Paint paintText3;
	

	Bitmap arrow;
	Bitmap ovBitmap;
	Bitmap fertilityBitmap;
	Bitmap menstruationBitmap1;
	Bitmap menstruationBitmap2;
	Bitmap menstruationBitmap3;

	final RectF rect = new RectF();
	float degreesToRadians = (float) Math.PI / 180;
	/**
	 * Number of days, taken from the list size; stays 0 when the list is null.
	 */
	int count;
	
	
	/**
	 * Read in a field initializer, which runs after the ImageView constructor, so the resources
	 * are already available.
	 */
	float density = getResources().getDisplayMetrics().density;

	int mRadius;
	float delta;
	float delta2;

	String dayOfCycle;
	String infertileP;
	String fertileP;

	public static SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
	int toDayDay;

	/**
	 * Reused for the arrow; setTranslate resets it on each draw, so rotations do not pile up.
	 */
	Matrix m = new Matrix();
	
	

	public MyImageView(Context context, ArrayList<Integer> list, int numberOfDay) {
		
		super(context);
		
		this.list = list;
		
		/**
		 * считать количество дней
		 */
		if (list != null) {
			this.count = list.size();
		}
		// Zero-based index of today within the list; -1 hides both the arrow and the central text.
		toDayDay = numberOfDay;
		dayOfCycle = getResources().getString(R.string.day) + " ";
		fertileP = getResources().getString(R.string.fertile_period);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The draw helpers read this field, so they only work while onDraw is running.
		this.canvas = canvas;
		
		
		// Any exception from a drawing step is logged, and the remaining steps of that frame are
		// skipped.
		try{
				if (list != null) {			
				setPaintsAndBitmaps();
				setParameters();
				drawDividers();
				drawCentralText();
				drawAllImages();	
				drawArrow(toDayDay);
				}
				
		} catch (Exception ex) {
			Log.v("exception ex = " + ex.getMessage());
		}

	}
	
	
	/**
	 * create Paints and Bitmaps
	 */
	void setPaintsAndBitmaps() {
		
		Typeface tp = Globals.getTypeface1();
		/** создать линию разделитель */
		int alpha2 = 150;
		float width1 = 30;
		
		// On a density of 1.0 the divider stroke is halved to 15 pixels.
		if (density == 1.0f) {
			width1 = width1 / 2.0f;
		}

		paintB = new Paint();

		paintB.setARGB(alpha2, 0, 0, 0);
		paintB.setStrokeWidth(width1);
		paintB.setAntiAlias(true);
		paintB.setStyle(Paint.Style.STROKE);

		paintArrow = new Paint();
		int alpha = 200;
		paintArrow.setAlpha(alpha);

		double k = 0.4;
		double koeff = 0.1411764705882353;
		
		// The arrow is sized from 85% of Info's width: its height is 40% of that and its width a
		// fixed fraction of the height. Example: a width of 720 gives 612, so an arrow 244 pixels
		// high and 34 pixels wide.
		int value =  (int)(Info.getWidth()*0.85);
		

		int newWidthA = (int) (value * k * koeff);
		int newHeightA = (int) (value * k);

		Bitmap bitmapArrow1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.arrow);

		arrow = Bitmap.createScaledBitmap(bitmapArrow1, newWidthA, newHeightA,
				false);

		paintText = new Paint();
		paintText.setStyle(Paint.Style.FILL);
		paintText.setColor(Color.BLACK);

		float size = Info.getWidth()/30;
		paintText.setTextSize(size);

		paintText.setTypeface(tp);
		
		// size1 sets the menstruation icons and size2 the fertility and ovulation icons; a width
		// of 720 gives 60 and 55.
		int size1 = Info.getWidth()/12;
		int size2 = Info.getWidth()/13;
		
		
		if (density == 1.0f) {
			size1 = size1/2;
			size2 = size2/2;
		}
		

		/**
		 * for big numbers
		 */
		if (count > 40) {		
			// Above 40 days these replace the earlier values, including any halving for density
			// 1.0, and are cut by 10 more further down; a width of 720 then gives 38 and 35.
			size1 =Info. getWidth()/15;
			size2 = Info.getWidth()/16;
		}

		paintText2 = new Paint();
		paintText2.setStyle(Paint.Style.FILL);
		paintText2.setColor(Color.BLACK);
		paintText2.setTextSize(size);
		paintText2.setTypeface(Typeface.create(tp, Typeface.BOLD));

		paintText3 = new Paint();
		paintText3.setStyle(Paint.Style.FILL);
		paintText3.setColor(Color.BLACK);
		paintText3.setTextSize(size);
		paintText3.setTypeface(Typeface.create(tp, Typeface.BOLD));

		int step = 10;
		/** для больших чисел */
		if (count > 40) {
			size1 = size1 - step;
			size2 = size2 - step;
		}

		Bitmap bitmapOv = BitmapFactory.decodeResource(getResources(),
				R.drawable.ovulation_clock);
		Bitmap bitmapF = BitmapFactory.decodeResource(getResources(),
				R.drawable.fertility_clock);

		Bitmap bitmapMenstr1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.blob_clock1);
		Bitmap bitmapMenstr2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.blob_clock2);
		Bitmap bitmapMenstr3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.blob_clock3);
   
		ovBitmap = Bitmap.createScaledBitmap(bitmapOv, size2, size2, false);


		fertilityBitmap = Bitmap.createScaledBitmap(bitmapF, size2,
				size2, false);
		
		

		menstruationBitmap1 = Bitmap.createScaledBitmap(bitmapMenstr1, size1, size1,
				false);
		menstruationBitmap2 = Bitmap.createScaledBitmap(bitmapMenstr2, size1, size1,
				false);
		menstruationBitmap3 = Bitmap.createScaledBitmap(bitmapMenstr3, size1, size1,
				false);
	
	}
	
	
	/**
	 * create drawing parameters
	 */
	void setParameters() {

		/** центр картинки */
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		/** радиус */
		mRadius = (int) centerX - Info.getWidth()/20;

		/** параметры прямоугольного контура для дуги */
		rect.set(centerX - mRadius, centerY - mRadius, centerX + mRadius,
				centerY + mRadius);

		// Each day gets an equal share of the circle; at 28 days delta is about 12.86 degrees. The
		// -90 offset puts day 0 at the top, since canvas angles start at three o'clock and grow
		// clockwise.
		delta = 360f / count;
		// Sweep of each divider arc in degrees; the wide stroke of paintB turns it into a short
		// bar across the rim.
		delta2 = 0.535f;

		angles.clear();
		anglesForBold.clear();

		for (int i = 0; i < count; i++) {
			Float f = i * delta - 90;
			angles.add(f);
			if (i == 0) {
				anglesForBold.add(f);
			}

		}

	}
	
	
	
	/**
	 * draw dividers
	 */
	void drawDividers() {
		for (int i = 0; i < angles.size(); i++) {
			canvas.drawArc(rect, angles.get(i), delta2, false, paintB);
		}

	}

	
	void drawCentralText(){
		// Drawn only when today's index falls within the list.
		if (toDayDay >= 0 && count > toDayDay) {
			Date d = new Date();	
			// The date line uses the device's current date, formatted as yyyy-MM-dd, and the day
			// line is one-based.
			drawString1(dt.format(d));
			drawString2(dayOfCycle + String.valueOf(toDayDay+1));
			drawString3(getAppropriateString(list.get(toDayDay)));
		}
	}
	
	
	/**
	 * draw first String
	 * @param str
	 */
	void drawString1(String str) {
		float width = paintText3.measureText(str);
		float height = paintText3.getTextSize();
		// This string sits one text height above a point halfway between the center and the top of
		// the dial; the second and third strings sit a quarter and seven quarters of the text
		// height below that point.
		canvas.drawText(str, centerX - width / 2, centerY - mRadius / 2 - height, paintText3);
	}
	
	
	/**
	 * draw second String
	 * @param str
	 */
	void drawString2(String str) {
		float width2 = paintText.measureText(str);
		float height2 = paintText.getTextSize();
		canvas.drawText(str, centerX - width2 / 2, centerY - mRadius / 2 + height2 / 4,
				paintText);

	}
	
	void drawString3(String str){
		float width3 = paintText.measureText(str);
		float height3 = paintText.getTextSize();
		canvas.drawText(str, centerX - width3 / 2, centerY - mRadius / 2 + 7 * height3/4, paintText);
			
	}
	
	
	
	void drawAllImages() {
		// Icons are drawn in a first pass so the day numbers of the second pass land on top of
		// them.
		for (int i = 0; i < count; i++) {
			int element = list.get(i);		
			drawImageInDay(i, getAppropriateBitmap(element));
		}

		for (int i = 0; i < count; i++) {
		
			// Labels every fourth day (1, 5, 9, ...) but never the last day, which sits just
			// before day 1 at the top; with 29 days, index 28 is skipped.
			if (i % 4 == 0 && i != count-1) {
				drawTextInDay(i);
			}
		}

	}
	
	
	
	/**
	 * Unknown codes, including -1, give null, which drawImageInDay skips.
	 */
	Bitmap getAppropriateBitmap(int number){
		
		Bitmap bitmap = null;
		
		switch (number) {
		
		case 0: bitmap = menstruationBitmap1;
				break;
		case 1: bitmap = menstruationBitmap2;
				break;
		case 2: bitmap = menstruationBitmap3;
				break;	
		case 3: bitmap = fertilityBitmap;
				break;	
		case 4: bitmap = ovBitmap;
				break;
		
		}
		
		return bitmap;
		
		
	}
	
	
	/**
	 * Codes 0 to 2 all give the same menstruation text; unknown codes give an empty string.
	 */
	String getAppropriateString(int number) {
		
		String str = "";
		
		switch (number) {
		
		case 0: str = getResources().getString(R.string.menstrM);
				break;
		case 1: str = getResources().getString(R.string.menstrM);
				break;
		case 2: str = getResources().getString(R.string.menstrM);
				break;	
		case 3: str = getResources().getString(R.string.fertile_period);
				break;	
		case 4: str = getResources().getString(R.string.ovulation_day);
				break;
		
		}
		
		return str;
			
	}
	
	
	Canvas canvas;
	

	/**
	 * draw image in point on picture in day day
	 * 
	 * @param day
	 * @param bitmap
	 */
	void drawImageInDay(int day, Bitmap bitmap) {

		if (bitmap != null) {
			// координаты центра для дня номер day
			float angle = degreesToRadians * (angles.get(day) + delta / 2);

			// radius
			float radius1koeff = 30;

			// Icons are centered 30 pixels inside the rim, at the middle of their segment.
			// Example: with 28 days, day 7 starts at 0 degrees and its icon lies at about 6.4
			// degrees, just below three o'clock.
			float radius = mRadius - radius1koeff;

			float x = radius * (float) Math.cos(angle);
			float y = radius * (float) Math.sin(angle);

			float x1 = centerX + x;
			float y1 = centerY + y;

			drawImageInPoint(bitmap, x1, y1);
		}
	}
	
	
	/**
	 * draw image in real coordinates (x,y)
	 * 
	 * @param bitmap
	 * @param x
	 * @param y
	 */
	void drawImageInPoint(Bitmap bitmap, float x, float y) {

		// Offsets by half the bitmap size so the image is centered on the point.
		canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y
				- bitmap.getHeight() / 2, null);

	}

	/**
	 * Draw arrow on day "day"
	 * 
	 * @param day
	 */
	
	void drawArrow(int day) {

		if (day != -1 && day < count) {

			// Adding 90 turns the canvas angle into a rotation from straight up, and delta/2 aims
			// at the segment middle; with 28 days, day 0 rotates about 6.4 degrees.
			float angle = angles.get(day) + 90 + delta/2;

			float k = 0.0627451f;

			// The pivot lies this far above the arrow's bottom edge; the translation puts the
			// pivot on the view center and rotating around it keeps it there.
			float myHeight = arrow.getHeight() * k;

			m.setTranslate(centerX - arrow.getWidth() / 2, centerY
					- arrow.getHeight() + myHeight);

			m.preRotate(angle, arrow.getWidth() / 2, arrow.getHeight()
					- myHeight);

			canvas.drawBitmap(arrow, m, paintArrow);
		}

	}

	
	/**
	 * drawText in day block
	 * @param day
	 */
	void drawTextInDay(int day) {
		// Numbers sit at the start of a segment, not its middle.
		float angle = degreesToRadians * (angles.get(day));
		// Numbers sit a thirteenth of Info's width inside the rim, or a twelfth above 33 days,
		// which moves them farther in.
		float koeff = Info.getWidth()/13;
		
		if (count > 33) {
			koeff = Info.getWidth()/12;
		}

		float radius = mRadius - koeff;

		float x = radius * (float) Math.cos(angle);

		float y = radius * (float) Math.sin(angle);

		float height = paintText.getTextSize();

		float x1 = centerX + x;
		// A quarter of the text height lowers the baseline so the digits look vertically centered
		// on the point.
		float y1 = centerY + y + height / 4;

		drawTextInPoint(String.valueOf(day + 1), x1, y1);

	}
	
	/**
	 * draw text in point
	 * @param text
	 * @param x
	 * @param y
	 */

	void drawTextInPoint(String text, float x, float y) {
		float width = paintText.measureText(text);
		// Centers the text horizontally on x, measuring with paintText and drawing with the bold
		// paintText2 of the same size.
		canvas.drawText(text, x - width / 2, y, paintText2);
	}

		
}
