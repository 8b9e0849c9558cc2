// Stand-in for Minecraft's ModelBakery, so the mod runs without the game: bakes plain JSON block models.
package net.minecraft.client.resources.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.minecraft.client.ResourceManager;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.SingleVariant;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.quad.BakedColors;
import net.neoforged.neoforge.client.model.quad.BakedNormals;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

import org.joml.Vector3f;

/**
 * Bakes models/*.json files: "textures" (with # references), "elements" with "from", "to" and "faces"
 * ("texture", "uv", "tintindex"), "render_type" and "ambientocclusion". Every quad is unculled.
 */
public class ModelBakery {
    public static final List<RenderType> DESTROY_TYPES = IntStream.range(0, 10)
            .mapToObj(stage -> new RenderType("crumbling_" + stage)).toList();
    // Per face, in Direction order: its corners top-left, bottom-left, bottom-right, top-right as seen
    // from outside, each as bits 1 = x, 2 = y, 4 = z at the element's "to" rather than "from".
    private static final int[][] CORNERS = {{4, 0, 1, 5}, {2, 6, 7, 3}, {3, 1, 0, 2}, {6, 4, 5, 7}, {2, 0, 4, 6}, {7, 5, 1, 3}};
    // Per face, the axes u and v run along as 1 + axis, negative where they run toward lower coordinates.
    private static final int[][] UV_AXES = {{1, -3}, {1, 3}, {-1, -2}, {1, -2}, {3, -2}, {-3, -2}};

    private final ResourceManager resources;
    /** One full cube with the missing texture. */
    public final BlockStateModel missing;

    public ModelBakery(ResourceManager resources) {
        this.resources = resources;
        TextureAtlasSprite sprite = MissingTextureAtlasSprite.sprite();
        QuadCollection.Builder cube = new QuadCollection.Builder();
        for (Direction side : Direction.values()) {
            cube.addUnculledFace(quad(side, new float[] {0, 0, 0}, new float[] {1, 1, 1}, null, sprite, -1, BakedQuad.Layer.SOLID));
        }
        missing = new SingleVariant(new SimpleModelWrapper(cube.build(), true, new Material.Baked(sprite, false)));
    }

    /** The model "ns:path" from assets/ns/models/path.json, the missing model when there is no such file. */
    public BlockStateModel bake(Identifier id) {
        JsonObject json = read(id.withPath(path -> "models/" + path + ".json"));
        if (json == null) return missing;
        // The game follows the parent chain, inheriting elements, textures and the rest; this stub
        // bakes only models that hold everything themselves.
        if (json.has("parent")) throw new UnsupportedOperationException("Model parents are not read: " + id);
        Map<String, String> textures = new HashMap<>();
        if (json.has("textures")) {
            json.getAsJsonObject("textures").entrySet().forEach(entry -> textures.put(entry.getKey(), entry.getValue().getAsString()));
        }
        // Any render_type not ending in "translucent", cutout ones included, becomes SOLID here,
        // whereas NeoForge looks up the named render type.
        BakedQuad.Layer layer = json.has("render_type") && json.get("render_type").getAsString().endsWith("translucent")
                ? BakedQuad.Layer.TRANSLUCENT : BakedQuad.Layer.SOLID;
        QuadCollection.Builder quads = new QuadCollection.Builder();
        for (JsonElement each : json.has("elements") ? json.getAsJsonArray("elements") : List.<JsonElement>of()) {
            JsonObject element = each.getAsJsonObject();
            if (element.has("rotation")) throw new UnsupportedOperationException("Element rotations are not read: " + id);
            // No bounds check: the game rejects "from" or "to" values outside -16..32 in
            // sixteenths, while any value passes here.
            float[] from = sixteenths(element.get("from")), to = sixteenths(element.get("to"));
            // Only "texture", "uv" and "tintindex" of a face are read; the game also uses
            // "cullface" and a face "rotation" that turns the uv, both ignored here.
            for (Map.Entry<String, JsonElement> face : element.getAsJsonObject("faces").entrySet()) {
                JsonObject spec = face.getValue().getAsJsonObject();
                quads.addUnculledFace(quad(Direction.byName(face.getKey()), from, to,
                        spec.has("uv") ? sixteenths(spec.get("uv")) : null, sprite(textures, spec.get("texture").getAsString()),
                        spec.has("tintindex") ? spec.get("tintindex").getAsInt() : -1, layer));
            }
        }
        boolean occlusion = !json.has("ambientocclusion") || json.get("ambientocclusion").getAsBoolean();
        return new SingleVariant(new SimpleModelWrapper(quads.build(), occlusion,
                new Material.Baked(sprite(textures, "#particle"), false)));
    }

    /** The model of every state of the block: its blockstates file's "" variant, else the missing model. */
    public BlockStateModel bakeBlock(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        JsonObject json = id == null ? null : read(id.withPath(path -> "blockstates/" + path + ".json"));
        if (json == null) return missing;
        // Multipart files and variants keyed by property values, both read by the game, fail here;
        // the "" variant's "x", "y" and "uvlock" are ignored rather than applied, and a list of
        // weighted variants is not accepted.
        JsonObject variants = json.getAsJsonObject("variants");
        if (variants == null || !variants.has("")) {
            throw new UnsupportedOperationException("Only one variant for every state is read: " + id);
        }
        return bake(Identifier.tryParse(variants.getAsJsonObject("").get("model").getAsString()));
    }

    @Nullable
    private JsonObject read(Identifier file) {
        Optional<ResourceManager.Resource> resource = resources.getResource(file);
        if (resource.isEmpty()) return null;
        try (Reader reader = resource.get().openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static float[] sixteenths(JsonElement array) {
        float[] values = new float[array.getAsJsonArray().size()];
        for (int i = 0; i < values.length; i++) values[i] = array.getAsJsonArray().get(i).getAsFloat() / 16;
        return values;
    }

    /** Follows # references; the missing sprite when they lead nowhere. */
    private static TextureAtlasSprite sprite(Map<String, String> textures, String name) {
        for (int hops = 0; name != null && name.startsWith("#") && hops <= textures.size(); hops++) {
            name = textures.get(name.substring(1));
        }
        Identifier id = name == null || name.startsWith("#") ? null : Identifier.tryParse(name);
        return id == null ? MissingTextureAtlasSprite.sprite() : new TextureAtlasSprite(new SpriteContents(id));
    }

    /** One face of the box from..to (in blocks); uv {u1, v1, u2, v2} in 0..1, or null to follow the box. */
    private static BakedQuad quad(Direction side, float[] from, float[] to, @Nullable float[] uv,
                                  TextureAtlasSprite sprite, int tintIndex, BakedQuad.Layer layer) {
        Vector3f[] points = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            int corner = CORNERS[side.ordinal()][i];
            points[i] = new Vector3f((corner & 1) == 0 ? from[0] : to[0], (corner & 2) == 0 ? from[1] : to[1],
                    (corner & 4) == 0 ? from[2] : to[2]);
        }
        int[] axes = UV_AXES[side.ordinal()];
        if (uv == null) {
            uv = new float[] {along(points[0], axes[0]), along(points[0], axes[1]), along(points[2], axes[0]), along(points[2], axes[1])};
        }
        long[] packed = new long[4];
        for (int i = 0; i < 4; i++) {
            float u = uv[i < 2 ? 0 : 2], v = uv[i == 0 || i == 3 ? 1 : 3];
            packed[i] = (long) Float.floatToIntBits(u) << 32 | Float.floatToIntBits(v) & 0xFFFFFFFFL;
        }
        return new BakedQuad(points[0], points[1], points[2], points[3], packed[0], packed[1], packed[2], packed[3], side,
                new BakedQuad.MaterialInfo(sprite, layer, tintIndex), BakedNormals.UNSPECIFIED, BakedColors.of(-1));
    }

    private static float along(Vector3f point, int axis) {
        float value = point.get(Math.abs(axis) - 1);
        return axis > 0 ? value : 1 - value;
    }

    /** What a bake made, for the mod to read and change. */
    public record BakingResult(MissingModels missingModels, Map<BlockState, BlockStateModel> blockStateModels,
                               Map<StandaloneModelKey<?>, Object> standaloneModels) {}

    public record MissingModels(BlockStateModel block) {}
}
