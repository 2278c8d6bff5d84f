/*
 * Declares an empty type with no fields or methods, so its instances carry no data.
 */
package cn.cd100.fzjk.fun.main.bean;

public class AccountNoResult {


}
