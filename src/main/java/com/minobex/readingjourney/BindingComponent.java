package com.minobex.readingjourney;

import androidx.databinding.e_2;

/**
 * Has no fields or methods; only the annotation is attached.
 */
@e_2
public class BindingComponent {
}
