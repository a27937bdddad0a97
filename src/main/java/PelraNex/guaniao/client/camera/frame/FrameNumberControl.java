/*
 * A composite widget that edits one integer setting shown as a decimal: the stored value divided
 * by divisor. It owns a text field, minus and plus buttons and a slider, and routes mouse and
 * keyboard events to them itself. The value lives with the owner, read through getter and written
 * through setter. Each child writes through setter and then re-reads getter, so any clamping the
 * owner does is shown. The synchronizing flag lets syncField rewrite the text without the field's
 * responder feeding that text back to setter.
 */
package PelraNex.guaniao.client.camera.frame;

import java.math.BigDecimal;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

final class FrameNumberControl extends AbstractWidget {
	private final Font font;
	/**
	 * With divisor 100, a stored 125 displays as "1.25"; a maximum below minimum is raised to
	 * minimum.
	 */
	private final int minimum, maximum, divisor;
	/**
	 * step is read on each press, so the owner can change the increment at any time.
	 */
	private final IntSupplier getter, step;
	private final IntConsumer setter;
	private final EditBox field;
	private final ValueSlider slider;
	private final Button minus, plus;
	/**
	 * inputFocusRequested records whether the last click hit the text field, so regaining focus
	 * reopens it; sliderDragging sends drags to the slider only after a press landed on it.
	 */
	private boolean synchronizing, inputFocusRequested, sliderDragging;

	FrameNumberControl(Font font, int x, int y, int width, Component label, int minimum, int maximum, int divisor,
			IntSupplier getter, IntSupplier step, IntConsumer setter) {
		super(x, y, width, 32, label);
		this.font = font;
		this.minimum = minimum;
		this.maximum = Math.max(minimum, maximum);
		this.divisor = divisor;
		this.getter = getter;
		this.step = step;
		this.setter = setter;
		// The field takes the right 48 pixels of the top row; the label is drawn to its left.
		field = new EditBox(font, x + width - 48, y, 48, 14, label);
		field.m_94199_(10);
		// Partial numbers such as "-" or "1." pass the filter so they can be typed.
		field.m_94153_(value -> value.matches("-?[0-9]*(\\.[0-9]*)?"));
		field.m_94144_(format(getter.getAsInt(), divisor));
		// Every keystroke that forms an in-range number is written at once, and partial or
		// out-of-range text stays unwritten. The range is checked before rounding: with divisor
		// 10, "1.25" gives 12.5, which is written as 13.
		field.m_94151_(value -> {
			if (synchronizing || value.isEmpty() || value.equals("-") || value.equals(".")
					|| value.equals("-.")) return;
			try {
				double next = Double.parseDouble(value) * divisor;
				if (Double.isFinite(next) && next >= minimum && next <= maximum) this.setter.accept((int) Math.round(next));
			} catch (NumberFormatException ignored) {}
		});
		// The buttons sit at both ends of the second row, with the slider between them inset by 20
		// pixels.
		minus = Button.m_253074_(Component.m_237113_("−"), button -> adjust(-1)).m_252987_(x, y + 16, 18, 16).m_253136_();
		plus = Button.m_253074_(Component.m_237113_("+"), button -> adjust(1)).m_252987_(x + width - 18, y + 16, 18, 16).m_253136_();
		slider = new ValueSlider(x + 20, y + 16, width - 40);
	}

	/**
	 * Steps from the current value and clamps, e.g. 95 + 10 with maximum 100 writes 100.
	 */
	private void adjust(int direction) {
		field.m_93692_(false);
		setter.accept(Mth.m_14045_(getter.getAsInt() + direction * step.getAsInt(), minimum, maximum));
		syncField();
	}

	private void syncField() {
		synchronizing = true;
		field.m_94144_(format(getter.getAsInt(), divisor));
		synchronizing = false;
	}

	/**
	 * stripTrailingZeros and toPlainString give "1.5" for 150/100 and "20" for 2000/100, not
	 * "2E+1".
	 */
	static String format(int value, int divisor) {
		return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor)).stripTrailingZeros().toPlainString();
	}

	boolean isEditing() {
		return field.m_93696_();
	}

	boolean isSliding() {
		return sliderDragging;
	}

	@Override
	protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Outside editing the text is refreshed every frame, so outside changes appear; while
		// editing, the user's text is left alone.
		if (!field.m_93696_()) syncField();
		field.m_94186_(f_93623_);
		field.f_93623_ = f_93623_;
		// A button is disabled at its end of the range, and the slider is disabled when the range
		// holds one value.
		minus.f_93623_ = f_93623_ && getter.getAsInt() > minimum;
		plus.f_93623_ = f_93623_ && getter.getAsInt() < maximum;
		slider.f_93623_ = f_93623_ && maximum > minimum;
		slider.sync();
		// The label is cut to leave 52 pixels for the field.
		graphics.m_280056_(font, font.m_92834_(m_6035_().getString(), f_93618_ - 52), m_252754_(), m_252907_() + 3, 0x404040, false);
		field.m_88315_(graphics, mouseX, mouseY, partialTick);
		minus.m_88315_(graphics, mouseX, mouseY, partialTick);
		slider.m_88315_(graphics, mouseX, mouseY, partialTick);
		plus.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean m_6375_(double x, double y, int button) {
		if (!f_93623_ || !f_93624_ || !m_5953_(x, y)) return false;
		boolean input = field.m_5953_(x, y);
		inputFocusRequested = input;
		if (input) {
			field.m_93692_(true);
			field.m_6375_(x, y, button);
			return true;
		}
		// A click elsewhere in the widget ends editing and resets the text to the stored value,
		// dropping partial input such as "-".
		field.m_93692_(false);
		syncField();
		if (minus.m_6375_(x, y, button) || plus.m_6375_(x, y, button)) return true;
		sliderDragging = slider.m_6375_(x, y, button);
		return sliderDragging;
	}

	@Override
	public boolean m_7979_(double x, double y, int button, double dx, double dy) {
		// Drags reach the slider only if the press started on it.
		return sliderDragging && slider.m_7979_(x, y, button, dx, dy);
	}

	@Override
	public boolean m_6348_(double x, double y, int button) {
		sliderDragging = false;
		return slider.m_6348_(x, y, button);
	}

	@Override
	public boolean m_7933_(int key, int scan, int modifiers) {
		// Keys 257 and 335 end editing and show the stored value; they are consumed even when the
		// field was not focused.
		if (key == 257 || key == 335) {
			inputFocusRequested = false;
			field.m_93692_(false);
			syncField();
			return true;
		}
		// While editing, the field gets every key.
		if (field.m_93696_()) return field.m_7933_(key, scan, modifiers) || field.m_94204_();
		// Otherwise only keys 263 and 262 step the value, down and up.
		if (key != 263 && key != 262) return false;
		adjust(key == 263 ? -1 : 1);
		return true;
	}

	@Override
	public boolean m_5534_(char character, int modifiers) {
		return field.m_93696_() && field.m_5534_(character, modifiers);
	}

	@Override
	public void m_93692_(boolean focused) {
		super.m_93692_(focused);
		if (!focused) {
			field.m_93692_(false);
			syncField();
		} else field.m_93692_(inputFocusRequested);
	}

	@Override
	protected void m_168797_(NarrationElementOutput narration) {
		this.m_168802_(narration);
	}

	private final class ValueSlider extends AbstractSliderButton {
		ValueSlider(int x, int y, int width) {
			super(x, y, width, 16, Component.m_237119_(), 0);
			sync();
		}

		void sync() {
			// Maps the stored value linearly into 0 to 1, clamped, e.g. 50 with range 0 to 200
			// gives 0.25.
			this.f_93577_ = maximum == minimum ? 0 : Mth.m_14008_((double) (getter.getAsInt() - minimum) / (maximum - minimum), 0, 1);
		}

		@Override
		public void m_87963_(GuiGraphics graphics, int x, int y, float partialTick) {
			graphics.m_280027_(f_263683_, this.m_252754_(), this.m_252907_(), this.m_5711_(), this.m_93694_(), 20, 4, 200, 20, 0, this.m_264355_());
			graphics.m_280027_(f_263683_, this.m_252754_() + (int) (this.f_93577_ * (this.f_93618_ - 8)),
					this.m_252907_(), 8, this.m_93694_(), 20, 4, 200, 20, 0, this.m_264270_());
		}

		@Override protected void m_5695_() {}
		@Override protected void m_5697_() {
			// Maps back by rounding, e.g. 0.26 × 200 = 52, then refreshes the text.
			FrameNumberControl.this.setter.accept(Mth.m_14045_(minimum + (int) Math.round(f_93577_ * (maximum - minimum)), minimum, maximum));
			FrameNumberControl.this.syncField();
		}
	}
}
