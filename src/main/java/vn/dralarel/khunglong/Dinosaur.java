package vn.dralarel.khunglong;

/**
 * The label a taken bonus shows, growing to its full size and shrinking away, with its state kept
 * in public fields.
 */
public final class Dinosaur extends Rectangle {
	public float fullWidth;
	public float fullHeight;
	public float offsetX;
	public float offsetY;
	public float growSteps;
	public float shownHeight;
	public float shownWidth;
	public boolean showing;
	public boolean growing;
	
	public Dinosaur(float x, float y, float width, float height) {
		super(x, y, 0.85f, 0.0f, 0.0f);
		// The width and height are the size the label grows to; it starts with none shown.
		this.fullWidth = width;
		this.fullHeight = height;
		showing = false;
		growing = true;
		shownHeight = 0.0f;
		shownWidth = 0.0f;
		growSteps = 25.0f;
	}
}
