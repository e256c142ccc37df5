// Stands in for the SVGA player library (com.opensource.svgaplayer, served by no registry): only the members the app calls.
package com.opensource.svgaplayer;

public class SVGARect {
    private final double width;
    private final double height;

    SVGARect(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
