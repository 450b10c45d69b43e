/*
 * Holds one constitution test question parsed from assets/questions.xml. It keeps the constitution
 * type the question counts toward, its scoring direction and the score the user picked; the user's
 * answer is written back into score.
 */
package com.galdarix.teapotParty.bean;

/**
 * 体质测试题目，由assets/questions.xml解析
 */
public class Question {

    private int id;
    private String name;
    private int type;//体质类型 1-9
    private int scoreType;//大于0正向计分，否则反向计分
    private int score;//用户选择的分数 1-5

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScoreType() {
        return scoreType;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
