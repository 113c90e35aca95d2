package cn.bratator.model;

/**
 * One answer of an evaluation questionnaire. A question of a project takes one answer, so two
 * answers are equal when they answer the same question of the same project, whatever they say.
 */
public class AnswerDto {
    private String answer;
    private String questionId;
    private String projectId;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnswerDto)) {
            return false;
        }
        AnswerDto other = (AnswerDto) o;
        return same(questionId, other.questionId) && same(projectId, other.projectId);
    }

    @Override
    public int hashCode() {
        return 31 * (questionId == null ? 0 : questionId.hashCode()) + (projectId == null ? 0 : projectId.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
