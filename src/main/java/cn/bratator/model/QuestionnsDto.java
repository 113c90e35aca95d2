/*
 * One questionnaire question with its number, text and id. projectId is the only field with a
 * setter, so it can be filled in after the question is built; the other fields stay read-only.
 */
package cn.bratator.model;

/**
 * One question of an evaluation questionnaire.
 */
public class QuestionnsDto {
    private int num;
    private String question;
    private String questionId;
    private String projectId;

    public int getNum() {
        return num;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
