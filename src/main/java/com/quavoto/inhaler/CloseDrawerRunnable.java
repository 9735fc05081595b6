/*
 * Closes every open drawer of the menu's DrawerLayout when run, and passes any exception to
 * helper.WriteError instead of letting it escape the posted callback.
 */
package com.quavoto.inhaler;

class CloseDrawerRunnable implements Runnable {
    final DrawerMenu menu;

    CloseDrawerRunnable(DrawerMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        try{
            menu.drawerLayout.closeDrawers();
        }catch(Exception ex){
            helper.WriteError("Error: " +ex.getMessage());
        }

    }
}
