/*
 * Holds a game's name and its teen patti, jodi and single rates. All are kept as the strings
 * passed in, without numeric conversion.
 */
package com.games.smartbukiuser.model;

public class RatesModel {

    private String id,game_name,teenpatti_rate,jodi_rate,single_rate;

    /**
     * The order is id, name, then teen patti, jodi and single rate; arguments are positional.
     */
    public RatesModel(String id, String game_name, String teenpatti_rate, String jodi_rate, String single_rate) {
        this.id = id;
        this.game_name = game_name;
        this.teenpatti_rate = teenpatti_rate;
        this.jodi_rate = jodi_rate;
        this.single_rate = single_rate;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getTeenpatti_rate() {
        return teenpatti_rate;
    }

    public String getJodi_rate() {
        return jodi_rate;
    }

    public String getSingle_rate() {
        return single_rate;
    }
}
