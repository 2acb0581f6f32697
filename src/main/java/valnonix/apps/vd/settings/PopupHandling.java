/*
 * Popup handling choices, stored by name and read by Settings.getPopupHandling.
 */
package valnonix.apps.vd.settings;

public enum PopupHandling
{
   OPEN_IN_NEW_TAB,
   ASK,
   BLOCK_AND_SHOW_MSG,
   BLOCK;
}
