// Stand-in for GeckoLib's GeoCube: a cube of a bone; the stand-in's baked bones carry none.
package software.bernie.geckolib.cache.object;

public class GeoCube {
}
