/*
 * Holds five integer spacing values that callers fill through the five-argument constructor or the
 * setters and read through the getters. A copy constructor duplicates another instance field by
 * field, and equals compares all five fields.
 */
package app.ui;

public final class Margins {
	
	private int extra;
	private int top;
	private int right;
	private int left;
	private int bottom;
	
	public final int getExtra() {
		return bottom;
	}
	
	public final void setExtra(int value) {
		this.bottom = value;
	}
	
	public final int getBottom() {
		return left;
	}
	
	public final void setBottom(int value) {
		this.left = value;
	}
	
	public final int getRight() {
		return right;
	}
	
	public final void setRight(int value) {
		this.right = value;
	}
	
	public final int getLeft() {
		return extra;
	}
	
	public final void setLeft(int value) {
		this.extra = value;
	}
	
	public final int getTop() {
		return top;
	}
	
	public final void setTop(int value) {
		this.top = value;
	}
	
	public Margins(int lineGap, int blockGap, int leftMargin,
			int rightMargin, int indent) {
		this.extra = lineGap;
		this.top = blockGap;
		this.right = leftMargin;
		this.left = rightMargin;
		this.bottom = indent;
	}
	
	/**
	 * Copies all five ints, so later setter calls on either instance leave the other unchanged.
	 */
	public Margins(Margins other) {
		this.extra = other.extra;
		this.top = other.top;
		this.right = other.right;
		this.left = other.left;
		this.bottom = other.bottom;
	}
	
	public final boolean equals(Object obj) {
		Margins other = (Margins)obj;
		return top == other.top &&
				right == other.right &&
				left == other.left &&
				extra == other.extra &&
				bottom == other.bottom;
	}
	
	/**
	 * Leaves all five values at zero.
	 */
	public Margins() {}

}
