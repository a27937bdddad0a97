package PelraNex.guaniao.content.camera.frame;

import PelraNex.guaniao.content.camera.PhotographFrameStyle;

/**
 * 框设计相关枚举的 switch 序号映射表。
 */
class FrameDesign$1 {
    static final int[] $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Template;
    static final int[] $SwitchMap$PelraNex$guaniao$content$camera$PhotographFrameStyle$Shape;
    static final int[] $SwitchMap$PelraNex$guaniao$content$camera$PhotographFrameStyle$Material;
    static final int[] $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Trim;
    static final int[] $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType = new int[FrameDesign.DecorationType.values().length];

    static {
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType[FrameDesign.DecorationType.LEAF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType[FrameDesign.DecorationType.FEATHER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType[FrameDesign.DecorationType.FLOWER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType[FrameDesign.DecorationType.STAR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType[FrameDesign.DecorationType.HEART.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType[FrameDesign.DecorationType.SHELL.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType[FrameDesign.DecorationType.BUTTERFLY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType[FrameDesign.DecorationType.MUSHROOM.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType[FrameDesign.DecorationType.ACORN.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType[FrameDesign.DecorationType.BERRY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType[FrameDesign.DecorationType.MOON.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$DecorationType[FrameDesign.DecorationType.BIRD.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Trim = new int[FrameDesign.Trim.values().length];
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Trim[FrameDesign.Trim.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Trim[FrameDesign.Trim.COPPER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Trim[FrameDesign.Trim.IRON.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Trim[FrameDesign.Trim.GOLD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Trim[FrameDesign.Trim.QUARTZ.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Trim[FrameDesign.Trim.AMETHYST.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$PelraNex$guaniao$content$camera$PhotographFrameStyle$Material = new int[PhotographFrameStyle.Material.values().length];
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$PhotographFrameStyle$Material[PhotographFrameStyle.Material.SPRUCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$PhotographFrameStyle$Material[PhotographFrameStyle.Material.BIRCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$PelraNex$guaniao$content$camera$PhotographFrameStyle$Shape = new int[PhotographFrameStyle.Shape.values().length];
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$PhotographFrameStyle$Shape[PhotographFrameStyle.Shape.ROUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$PhotographFrameStyle$Shape[PhotographFrameStyle.Shape.ARCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Template = new int[FrameDesign.Template.values().length];
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Template[FrameDesign.Template.RECTANGLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Template[FrameDesign.Template.CUSTOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Template[FrameDesign.Template.CIRCLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Template[FrameDesign.Template.ELLIPSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Template[FrameDesign.Template.ARCH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Template[FrameDesign.Template.DIAMOND.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$PelraNex$guaniao$content$camera$frame$FrameDesign$Template[FrameDesign.Template.HEART.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
