/*
 * Carries two private string identifiers, baseId and areaId, with no methods.
 */
package cn.bratator.model;

/**
 * 政策原文搜索
 */
public class PolicyDocDto {
    private String baseId ;
    private String areaId;
}
