/*
 * Holds one recorded result: the teen patti, double, dhai and haru numbers, the result date, and a
 * show_result string. Every value is stored and returned exactly as passed.
 */
package com.games.smartbukiuser.model;

public class RecordResultModel {

    private String id,teenpatti_num,double_num,dhai_num,haru_num,result_date,show_result;

    /**
     * Argument order runs teen patti, double, dhai, haru. This is the reverse of ResultsModel's
     * constructor, so copying values between the two needs care.
     */
    public RecordResultModel(String id, String teenpatti_num, String double_num, String dhai_num, String haru_num, String result_date, String show_result) {
        this.id = id;
        this.teenpatti_num = teenpatti_num;
        this.double_num = double_num;
        this.dhai_num = dhai_num;
        this.haru_num = haru_num;
        this.result_date = result_date;
        this.show_result = show_result;
    }

    public String getTeenpatti_num() {
        return teenpatti_num;
    }

    public String getDouble_num() {
        return double_num;
    }

    public String getDhai_num() {
        return dhai_num;
    }

    public String getHaru_num() {
        return haru_num;
    }

    public String getResult_date() {
        return result_date;
    }

    public String getShow_result() {
        return show_result;
    }
}
