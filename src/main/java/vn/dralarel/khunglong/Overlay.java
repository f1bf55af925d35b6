/*
 * Builds the HUD group from two bitmaps: a background quad, a four-digit score board and a
 * single-digit coin label. It then registers itself with the renderer.
 */
package vn.dralarel.khunglong;

import android.graphics.Bitmap;

public final class Overlay extends Group {
	private GameRenderer game;
	private ScoreBoard scoreBoard;
	private DigitSprite digit0;
	private DigitSprite digit1;
	private DigitSprite digit2;
	private DigitSprite digit3;
	private DigitSprite label;
	private Rectangle background;
	
	public Overlay(GameRenderer game, Bitmap hud, Bitmap digitsTexture) {
		super();
		this.game = game;
		
		this.background = new Rectangle(0, 0, 1, 64, 512);
		this.background.setClampedTexture(hud);
		this.addChild(this.background);
		
		this.scoreBoard = new ScoreBoard(0, 0, 1, 512, 20);
		
		// Digits are added left to right at x 0, 15, 30 and 45. ScoreBoard.updateScore writes
		// thousands to the first digit added and ones to the fourth, so this order sets which
		// place each sprite shows.
		this.digit0 = new DigitSprite(0, 0, 1, 16, 20);
		this.digit0.setClampedTexture(digitsTexture);
		this.scoreBoard.addDigit(this.digit0);
		
		this.digit1 = new DigitSprite(15, 0, 1, 16, 20);
		this.digit1.setClampedTexture(digitsTexture);
		this.scoreBoard.addDigit(this.digit1);
		
		this.digit2 = new DigitSprite(30, 0, 1, 16, 20);
		this.digit2.setClampedTexture(digitsTexture);
		this.scoreBoard.addDigit(this.digit2);
		
		this.digit3 = new DigitSprite(45, 0, 1, 16, 20);
		this.digit3.setClampedTexture(digitsTexture);
		this.scoreBoard.addDigit(this.digit3);
		
		this.addChild(this.scoreBoard);
		
		this.label = new DigitSprite(5, 16, 1, 16, 20);
		this.label.setClampedTexture(digitsTexture);
		this.addChild(label);
		
		this.game.addSprite(this);
	}

	/**
	 * The coin count is drawn as a single digit, so it must be 0 to 9.
	 */
	public final void setValues(int coins, int score) {
		// The score goes through the score board's throttled update. A call within 25 ms of the
		// last accepted one leaves the shown score unchanged.
		this.label.setDigit(coins);
		this.scoreBoard.updateScore(score);
	}
}
