/*
 * Holds one game entry: game id and name, start and end time, category and a play flag. All are
 * strings stored as passed.
 */
package com.games.smartbukiuser.model;

public class GameListModel {

    private String id,game_id,game_name,start_time,end_time,category,isPlay;

    /**
     * The play flag comes last and is returned by getIsPlay as the raw string, without conversion
     * to a boolean.
     */
    public GameListModel(String id, String game_id, String game_name, String start_time, String end_time, String category,String isPlay) {
        this.id = id;
        this.game_id = game_id;
        this.game_name = game_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.category = category;
        this.isPlay = isPlay;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getCategory() {
        return category;
    }

    public String getIsPlay() {
        return isPlay;
    }
}
