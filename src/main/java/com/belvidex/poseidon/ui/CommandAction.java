/*
 * A ChangeAction base that holds a Cmd, stored by setCommand, for subclasses to act on.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.kernel.Cmd;

import org.pelvilix.ui.ChangeAction;

public abstract class CommandAction extends ChangeAction {

  protected Cmd command;

  public CommandAction(String menuKey) {
    super(menuKey);
  }

  public void setCommand(Cmd command) {
    this.command = command;
  }

}
