/*
 * Cubic easing: each method maps time t within duration d to a value from b at t=0 to b + c at
 * t=d.
 */
package com.sz.panamera.yc.weight;

public class Cubic implements Easing
{
	@Override
	public double easeOut(double t, double b, double c, double d)
	{
		return c * ((t = t / d - 1) * t * t + 1) + b;
	}

	@Override
	public double easeIn(double t, double b, double c, double d)
	{
		return c * (t /= d) * t * t + b;
	}

	@Override
	public double easeInOut(double t, double b, double c, double d)
	{
		// t becomes half-durations: below 1 accelerates, else decelerates, reaching c/2 + b at
		// t=1.
		if ((t /= d / 2) < 1)
			return c / 2 * t * t * t + b;
		return c / 2 * ((t -= 2) * t * t + 2) + b;
	}

}
