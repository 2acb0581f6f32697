/*
 * Lets the FileNavigator ask whether its FileViewContainer is active, passing each isActive call
 * straight to the container.
 */
package valnonix.apps.vd.viewcontainer;

import valnonix.apps.vd.viewcontainer.support.action.ActiveCheck;

final class ContainerActiveCheck implements ActiveCheck {
    final FileViewContainer owner;

    ContainerActiveCheck(FileViewContainer container) {
        owner = container;
    }

    @Override
    public final boolean isActive() {
        return owner.isActive();
    }
}
