/*
 * Time spans in whole seconds, each derived from the next larger span.
 */
package net.talretra.framework.util.constants;

/**
 * 缓存常量
 * 
 */
public interface CacheConstants
{
	int DAY = 24 * 60 * 60;
	int HOUR = DAY / 24;
	int MIN = HOUR / 60;
	/**
	 * 86400 / 24 / 60 / 60 leaves 1, so every unit counts seconds.
	 */
	int SEC = MIN / 60;
}
