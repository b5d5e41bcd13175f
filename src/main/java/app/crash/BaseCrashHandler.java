/*
 * Abstract base joining BaseDispatcher and Delayable; it adds no members of its own.
 */
package app.crash;

import dispatch.BaseDispatcher;
import dispatch.Delayable;

public abstract class BaseCrashHandler extends BaseDispatcher implements Delayable {

}
