/*
 * Declares no members, so it adds no behavior to any subclass.
 */
package com.obvero;

abstract public class PluginBase
{

}
