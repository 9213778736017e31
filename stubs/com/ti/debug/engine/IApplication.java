package com.ti.debug.engine;

/**
 * STAND-IN for the debug engine's application type, which can't be had here. The plug-in only
 * passes it through CCSLaunch's listener, so it has no members.
 */
public interface IApplication
{
}
