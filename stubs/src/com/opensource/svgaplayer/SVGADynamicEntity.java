// Stands in for the SVGA player library (com.opensource.svgaplayer, served by no registry): only the members the app calls.
package com.opensource.svgaplayer;

/** Replacements for named images or texts of an animation; none are drawn by this stand-in. */
public class SVGADynamicEntity {
}
