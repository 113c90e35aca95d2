/*
 * Declares an empty view-model class with no fields or methods.
 */
package cn.bratator.common.base;

public class BaseViewModel  {
}
