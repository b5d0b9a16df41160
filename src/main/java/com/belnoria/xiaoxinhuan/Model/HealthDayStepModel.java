/*
 * Holds one day's step summary: totals kept as strings, plus an hourly list in which each entry
 * carries steps, distance and the Cariello value for one hour.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.util.List;

public class HealthDayStepModel {

    /**
     * State : 0
     * Step : 16076
     * Distance : 12347
     * Cariello : 14588.96
     * Items : [{"Hour":0,"Steps":280,"Distance":210,"Cariello":246.05},{"Hour":1,"Steps":50,"Distance":30,"Cariello":59},{"Hour":2,"Steps":0,"Distance":0,"Cariello":0},{"Hour":3,"Steps":0,"Distance":0,"Cariello":0},{"Hour":4,"Steps":0,"Distance":0,"Cariello":4},{"Hour":5,"Steps":100,"Distance":80,"Cariello":150},{"Hour":6,"Steps":1000,"Distance":800,"Cariello":129},{"Hour":7,"Steps":0,"Distance":0,"Cariello":13},{"Hour":8,"Steps":2000,"Distance":1500,"Cariello":25},{"Hour":9,"Steps":0,"Distance":0,"Cariello":0},{"Hour":10,"Steps":123,"Distance":90,"Cariello":789},{"Hour":11,"Steps":20000,"Distance":12000,"Cariello":556},{"Hour":12,"Steps":2800,"Distance":2100,"Cariello":3535},{"Hour":13,"Steps":500,"Distance":375,"Cariello":101},{"Hour":14,"Steps":700,"Distance":500,"Cariello":377},{"Hour":15,"Steps":1700,"Distance":1275,"Cariello":2665},{"Hour":16,"Steps":1003,"Distance":750,"Cariello":1345},{"Hour":17,"Steps":200,"Distance":150,"Cariello":1668},{"Hour":18,"Steps":2650,"Distance":1900,"Cariello":443},{"Hour":19,"Steps":160,"Distance":120,"Cariello":993},{"Hour":20,"Steps":1650,"Distance":1240,"Cariello":6887},{"Hour":21,"Steps":500,"Distance":390,"Cariello":98},{"Hour":22,"Steps":200,"Distance":150,"Cariello":1235},{"Hour":23,"Steps":245,"Distance":183,"Cariello":765}]
     */

    public int State;
    /**
     * Totals are strings that default to empty, unlike the numeric per-hour fields, so callers
     * must parse them before doing arithmetic.
     */
    public String Step = "";
    public String Distance = "";
    public String Cariello = "";
    /**
     * Items is null until it is assigned; the sample above shows 24 entries, for hours 0 to 23.
     */
    public List<ItemsBean> Items;

    public static class ItemsBean {
        /**
         * Hour : 0
         * Steps : 280
         * Distance : 210
         * Cariello : 246.05
         */

        public int Steps;
        public float Distance;
        public float Cariello;
        /**
         * Hour is typed as a string, while the sample gives it as a bare number.
         */
        public String Hour;
    }
}
