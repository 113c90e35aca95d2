package cn.bratator.model;

/**
 * Base type of EventBus events.
 */
public class EventBaseModel {
}
