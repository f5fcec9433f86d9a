/*
 * Single-method contract for objects exposing a dispose() call.
 */
package com.sz.panamera.yc.weight;

public interface IDisposable
{
    void dispose();
}
