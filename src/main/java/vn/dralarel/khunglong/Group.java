/*
 * Draws its child sprites in insertion order under its own translation and X, Y, Z rotations. The
 * matrix is pushed before and popped after, so siblings are unaffected.
 */
package vn.dralarel.khunglong;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class Group extends Sprite {
	private final Vector<Sprite> children = new Vector<Sprite>();
	
	public Group() {
		super();
	}
	
	public final void draw(GL10 gl) {
		// When the group is hidden, none of its children are drawn, whatever their own visibility.
		if (this.visible == true) {
			int childNumber = this.children.size();
			gl.glPushMatrix();
			gl.glTranslatef(posX, posY, posZ);
			gl.glRotatef(rotX, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(rotY, 0.0f, 1.0f, 0.0f);
			gl.glRotatef(rotZ, 0.0f, 0.0f, 1.0f);
			for(int i=0;i<childNumber;i++){
				this.children.get(i).draw(gl);
			}
			gl.glPopMatrix();
		}
	}
	
	public final boolean addChild(Sprite child) {
		return this.children.add(child);
	}
	
	/**
	 * Removes only the first element equal to the argument, and returns false if nothing matched.
	 */
	public final boolean removeChild(Object spriteInstance) {
		return this.children.remove(spriteInstance);
	}
}
