/*
 * Checks both time formats on one value: format stops at whole seconds, and formatPrecise adds
 * tenths.
 */
package de.torridex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RouletteStateTest {

	@Test
	void formatsTicksAsHoursMinutesSecondsAndTenths() {
		// 74468 ticks = 1 h 2 min 3.4 s
		assertEquals("01:02:03", RouletteState.format(74468));
		assertEquals("01:02:03.4", RouletteState.formatPrecise(74468));
	}
}
