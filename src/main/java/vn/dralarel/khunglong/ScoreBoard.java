/*
 * Shows a score with added DigitSprite children. draw renders only those digits, not the board's
 * own quad. updateScore splits the score into places and updates only the digits whose value
 * changed, at most once per refresh interval.
 */
package vn.dralarel.khunglong;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public final class ScoreBoard extends DigitSprite {
	private int digitCount;
	private int onesDigit = 0;
	private int tensDigit = 0;
	private int hundredsDigit = 0;
	private int thousandsDigit = 0;
	private final Vector<DigitSprite> digits = new Vector<DigitSprite>();
	/**
	 * Milliseconds that must pass since the last accepted update; calls inside that window are
	 * dropped, not queued.
	 */
	private int refreshDelay;
	private long lastUpdate;
	/**
	 * Last digit written to each place. These start at 0 to match the 0 every DigitSprite shows
	 * after construction.
	 */
	private int lastOnes;
	private int lastTens;
	private int lastHundreds;
	private int lastThousands;
	
	public ScoreBoard(float x, float y, float z, float width, float height) {
		super((int)x, (int)y, (int)z, (int)width, (int)height);
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;
		this.refreshDelay = 25;
		this.lastUpdate = System.currentTimeMillis();
		this.lastOnes = 0;
		this.lastTens = 0;
		this.lastHundreds = 0;
		this.lastThousands = 0;
	}

	public final void draw(GL10 gl){
		this.digitCount = this.digits.size();
		for (int i=0; i<digitCount; i++){
			this.digits.get(i).draw(gl);
		}
	}
	public final boolean addDigit(DigitSprite digit) {
		return this.digits.add(digit);
	}
	public final void resetDigits() {
		int digitCount = this.digits.size();
		for (int i=0; i<digitCount; i++){
			this.digits.get(i).reset();
		}
	}
	public final void updateScore(int toScore) {
		if (System.currentTimeMillis() > (lastUpdate + refreshDelay)) {
			lastUpdate = System.currentTimeMillis();
			// For 1234 the places are ones 4, tens 3, hundreds 2 and thousands 1. Indices 3 down
			// to 0 are read, so four digits must be added before the first accepted call.
			this.onesDigit = toScore%10;
			if (lastOnes != onesDigit) {
				this.digits.get(3).setDigit(this.onesDigit);
				lastOnes = onesDigit;
			}
			this.tensDigit = (toScore%100)/10;
			if (lastTens != tensDigit) {
				this.digits.get(2).setDigit(this.tensDigit);
				lastTens = tensDigit;
			}
			this.hundredsDigit = (toScore%1000)/100;
			if (lastHundreds != hundredsDigit) {
				this.digits.get(1).setDigit(this.hundredsDigit);
				lastHundreds = hundredsDigit;
			}
			this.thousandsDigit = toScore/1000;
			if (lastThousands != thousandsDigit) {
				this.digits.get(0).setDigit(this.thousandsDigit);
				lastThousands = thousandsDigit;
			}
		}
	}
}
