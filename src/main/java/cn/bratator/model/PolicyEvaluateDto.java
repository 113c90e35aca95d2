/*
 * Pairs one project's id and name with its questions; getQuestionns hands back the held list
 * itself, so changes made through it change this object.
 */
package cn.bratator.model;

import java.util.List;

/**
 * A project to evaluate with its questionnaire.
 */
public class PolicyEvaluateDto {
    private String projectId;
    private String projectName;
    private List<QuestionnsDto> questionns;

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public List<QuestionnsDto> getQuestionns() {
        return questionns;
    }
}
