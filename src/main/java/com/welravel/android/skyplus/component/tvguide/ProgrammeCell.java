/*
 * Holds one grid entry's cached ellipsized title and a reference to the row view that owns it.
 */
package com.welravel.android.skyplus.component.tvguide;

class ProgrammeCell {

    public String ellipsizedTitle;
    final ProgrammeGridView grid;

    ProgrammeCell(ProgrammeGridView grid) {
	    this.grid = grid;
    }

}
