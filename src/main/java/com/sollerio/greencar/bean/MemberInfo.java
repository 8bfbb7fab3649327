package com.sollerio.greencar.bean;

/**
 * The payload of My/getMemberInformation: the member's dynamic score.
 */
public class MemberInfo {

    private int score;

    public int getScore() {
        return score;
    }
}
