/*
 * Pairs a game's id with its display name for one record. The record's own id is kept without a
 * getter.
 */
package com.games.smartbukiuser.model;

public class RecordGameModel {

    private String id,game_id,game_name;

    public RecordGameModel(String id, String game_id, String game_name) {
        this.id = id;
        this.game_id = game_id;
        this.game_name = game_name;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }
}
