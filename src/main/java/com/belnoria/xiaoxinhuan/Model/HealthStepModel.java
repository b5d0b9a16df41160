/*
 * Holds a multi-day step summary: string totals, plus a list with one entry per date giving steps,
 * distance and the Cariello value.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.util.List;

public class HealthStepModel {

    /**
     * State : 0
     * Step : 16076
     * Distance : 12347
     * Cariello : 14588.96
     * Items : [{"Date":"2017-12-01","Steps":12000,"Distance":13000,"Cariello":12000},{"Date":"2017-12-02","Steps":8000,"Distance":15000,"Cariello":32000},{"Date":"2017-12-01","Steps":12000,"Distance":13000,"Cariello":12000},{"Date":"2017-12-02","Steps":8000,"Distance":15000,"Cariello":32000},{"Date":"2017-12-01","Steps":12000,"Distance":13000,"Cariello":12000},{"Date":"2017-12-02","Steps":8000,"Distance":15000,"Cariello":32000},{"Date":"2017-12-01","Steps":12000,"Distance":13000,"Cariello":12000},{"Date":"2017-12-02","Steps":8000,"Distance":15000,"Cariello":32000},{"Date":"2017-12-01","Steps":12000,"Distance":13000,"Cariello":12000},{"Date":"2017-12-02","Steps":8000,"Distance":15000,"Cariello":32000},{"Date":"2017-12-01","Steps":12000,"Distance":13000,"Cariello":12000},{"Date":"2017-12-02","Steps":8000,"Distance":15000,"Cariello":32000},{"Date":"2017-12-01","Steps":12000,"Distance":13000,"Cariello":12000},{"Date":"2017-12-02","Steps":8000,"Distance":15000,"Cariello":32000},{"Date":"2017-12-01","Steps":12000,"Distance":13000,"Cariello":12000},{"Date":"2017-12-02","Steps":8000,"Distance":15000,"Cariello":32000},{"Date":"2017-12-01","Steps":12000,"Distance":13000,"Cariello":12000},{"Date":"2017-12-02","Steps":8000,"Distance":15000,"Cariello":32000},{"Date":"2017-12-01","Steps":12000,"Distance":13000,"Cariello":12000},{"Date":"2017-12-02","Steps":8000,"Distance":15000,"Cariello":32000}]
     */

    public int State;
    /**
     * Totals are strings that default to empty, while the per-date values are numeric, so parse
     * them before comparing or summing.
     */
    public String Step = "";
    public String Distance = "";
    public String Cariello = "";
    /**
     * Items is null until it is assigned; nothing here keeps dates unique, and the sample itself
     * repeats the same two dates.
     */
    public List<ItemsBean> Items;

    public static class ItemsBean {
        /**
         * Date : 2017-12-01
         * Steps : 12000
         * Distance : 13000
         * Cariello : 12000
         */

        public String Date;
        public int Steps;
        /**
         * Distance and Cariello are floats even though the sample sends whole numbers; Steps stays
         * an int.
         */
        public float Distance;
        public float Cariello;
    }
}
