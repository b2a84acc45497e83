// Stand-in for the game's item render state: layers with a foil (glint) type. setFoilType is the target of the
// mod's ItemStackRenderStateLayerMixin.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.List;

public class ItemStackRenderState {
    public enum FoilType { NONE, STANDARD }

    private final List<LayerRenderState> layers = new ArrayList<>();

    public LayerRenderState newLayer() {
        LayerRenderState layer = new LayerRenderState();
        layers.add(layer);
        return layer;
    }

    public static class LayerRenderState {
        private FoilType foilType = FoilType.NONE;

        public void setFoilType(FoilType foilType) {
            this.foilType = foilType;
        }
    }
}
