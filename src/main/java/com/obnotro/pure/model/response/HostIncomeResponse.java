/*
 * Income payload whose day and week Detail lists are turned into IncomeItem lists on the first
 * call to getDay or getWeek, then cached in the private fields. Each getter copies title, total,
 * process and target into a new item, leaving type and icon unset. A null or empty source list
 * leaves the cache null, so the getter returns null and tries again on the next call.
 */
package com.obnotro.pure.model.response;

import com.obnotro.pure.model.GiftSystemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HostIncomeResponse implements Serializable {





    /**
     * Cache for getDay; stays null until day_list_res has at least one entry.
     */
    private ArrayList<IncomeItem> incomeItemsDay;

    private ArrayList<IncomeItem> incomeItemsWeek;

    public class Detail implements Serializable {

        public int act_type;

        public String act_title;

        public int total;

        public int process;

        public int target;

        public int action;

    }



    public List<Detail> week_list_res;

    public List<Detail> day_list_res;

    public String time;

    public ArrayList<GiftSystemBean> big_gift_list;

    /**
     * Once the cache is filled it is returned first, so later changes to week_list_res are not
     * seen.
     */
    public List<IncomeItem> getWeek(){
        if(incomeItemsWeek != null){
            return incomeItemsWeek;
        }

        if(week_list_res != null && !week_list_res.isEmpty()){

            incomeItemsWeek = new ArrayList<>(week_list_res.size());

           for( Detail detail  : week_list_res){
               IncomeItem item = new IncomeItem();
               item.title = detail.act_title;
               // total becomes gold, so a Detail with total 50 gives an item with gold 50.
               item.gold = detail.total;
               item.process = detail.process;
               item.target = detail.target;
               incomeItemsWeek.add(item);
           }
        }
        return incomeItemsWeek;
    }


    public List<IncomeItem> getDay(){

        if(incomeItemsDay != null){
            return incomeItemsDay;
        }
        if(day_list_res != null && !day_list_res.isEmpty()){

            incomeItemsDay = new ArrayList<>(day_list_res.size());

            for( Detail detail  : day_list_res){
                IncomeItem item = new IncomeItem();
                item.title = detail.act_title;
                item.gold = detail.total;
                item.process = detail.process;
                item.target = detail.target;
                incomeItemsDay.add(item);
            }
        }
        return incomeItemsDay;
    }

    public static class IncomeItem implements Serializable {

        public int type;

        public int gold;

        public String title;


        public String icon;

        public int process;

        public int target;
    }
}
