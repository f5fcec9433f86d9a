/*
 * Easing contract with in, out and in-out variants; Cubic implements it.
 */
package com.sz.panamera.yc.weight;

public interface Easing
{
	double easeOut(double t, double b, double c, double d);
	
	double easeIn(double t, double b, double c, double d);
	
	double easeInOut(double t, double b, double c, double d);
}
