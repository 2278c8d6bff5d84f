/*
 * Callback that is handed the Item a user clicked, through click.
 */
package cn.cd100.fzjk.fun.bttomdialog.view;

public interface OnItemClickListener {
    void click(Item item);
}
