/*
 * Models each kind of row in a standings list as one sealed hierarchy, so a when over an item can
 * cover every row kind without an else branch.
 */
package com.sollezo.baseball.models

sealed class BMBaseballStandingItem{

    /**
     * w, l, pct and gb are held as strings, so no number formatting happens here; teamId defaults
     * to null.
     */
    class Item(val teamName: String,
               val teamImage: String,
               val w: String,
               val l: String,
               val pct: String,
               val gb: String,
               val teamId: Int? = null
    ) : BMBaseballStandingItem()

    /**
     * priority is the only var in the hierarchy, so it can change after the row is built.
     */
    class PointsItem(val teamName: String, val teamImage: String,
                     val first: String, val second: String, val total: String, var priority: Int = 0
    ) : BMBaseballStandingItem()

    class Header(val title: String): BMBaseballStandingItem()

    class Type(val name: String): BMBaseballStandingItem()

    class Info(val title: String, val message: String): BMBaseballStandingItem()

    object PointsHeader: BMBaseballStandingItem()
}
