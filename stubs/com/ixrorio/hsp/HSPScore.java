/* Stand-in for the HSP platform SDK's ranking entry: a member's score for one factor and its place. */
package com.ixrorio.hsp;

public class HSPScore {
    private final long memberNo;
    private final double score;
    private final String extraData;
    int grade;

    HSPScore(long memberNo, double score, String extraData) {
        this.memberNo = memberNo;
        this.score = score;
        this.extraData = extraData;
    }

    public long getMemberNo() { return memberNo; }
    public double getScore() { return score; }
    public int getGrade() { return grade; }
    public String getExtraData() { return extraData; }

    @Override
    public String toString() {
        return "HSPScore{memberNo=" + memberNo + ", score=" + score + ", grade=" + grade + ", extraData=" + extraData + "}";
    }
}
