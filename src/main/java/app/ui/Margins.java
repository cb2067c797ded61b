/*
 * Holds five integer spacing values that callers fill through the five-argument constructor or the
 * setters and read through the getters. A copy constructor duplicates another instance field by
 * field, and equals compares all five fields.
 */
package app.ui;

public final class Margins {
	
	private int alignment;
	private int leftPadding;
	private int rightPadding;
	private int indent;
	private int lineSpacing;
	
	public final int getLineSpacing() {
		return lineSpacing;
	}
	
	public final void setLineSpacing(int value) {
		this.lineSpacing = value;
	}
	
	public final int getIndent() {
		return indent;
	}
	
	public final void setIndent(int value) {
		this.indent = value;
	}
	
	public final int getRightPadding() {
		return rightPadding;
	}
	
	public final void setRightPadding(int value) {
		this.rightPadding = value;
	}
	
	public final int getAlignment() {
		return alignment;
	}
	
	public final void setAlignment(int value) {
		this.alignment = value;
	}
	
	public final int getLeftPadding() {
		return leftPadding;
	}
	
	public final void setLeftPadding(int value) {
		this.leftPadding = value;
	}
	
	public Margins(int alignment, int leftPadding, int rightPadding,
			int indent, int lineSpacing) {
		this.alignment = alignment;
		this.leftPadding = leftPadding;
		this.rightPadding = rightPadding;
		this.indent = indent;
		this.lineSpacing = lineSpacing;
	}
	
	/**
	 * Copies all five ints, so later setter calls on either instance leave the other unchanged.
	 */
	public Margins(Margins other) {
		this.alignment = other.alignment;
		this.leftPadding = other.leftPadding;
		this.rightPadding = other.rightPadding;
		this.indent = other.indent;
		this.lineSpacing = other.lineSpacing;
	}
	
	public final boolean equals(Object obj) {
		Margins other = (Margins)obj;
		return leftPadding == other.leftPadding &&
				rightPadding == other.rightPadding &&
				indent == other.indent &&
				alignment == other.alignment &&
				lineSpacing == other.lineSpacing;
	}
	
	/**
	 * Leaves all five values at zero.
	 */
	public Margins() {}

}
