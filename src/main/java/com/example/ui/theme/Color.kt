/*
 * Defines the app's fixed colour palette as top-level Compose Color constants, grouped by role:
 * emerald brand tones, cream surfaces, gold accents and text for light mode, then night-emerald
 * surfaces and brighter brand tones for dark mode. Each value is a 32-bit ARGB literal whose
 * leading FF byte makes it fully opaque.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// ─── Emerald Green Family ────────────────────────────────────────────────────

val EmeraldDeep        = Color(0xFF073B2D)   // Core brand
val EmeraldPrimary     = Color(0xFF0E6049)   // Primary actions
val EmeraldMedium      = Color(0xFF1A7A5E)   // Active / hover default
val EmeraldLightAccent = Color(0xFF289675)   // Success states, highlights
val EmeraldSoftContainer = Color(0xFFD5EDE4) // Tonal container fill
val EmeraldOnSoftContainer = Color(0xFF052E22) // Text on emerald container

// ─── Cream / Paper Backgrounds ──────────────────────────────────────────────

val CreamBackground    = Color(0xFFFBF8F1)   // Warm paper-like canvas
val CreamSurface       = Color(0xFFFFFFFF)   // Cards, sheets — pure white
/**
 * Kept just off white so elevated cards stay distinct from CreamSurface.
 */
val CreamSurfaceElevated = Color(0xFFFFFDF9) // Elevated card tint (warm)
val CreamSurfaceVariant = Color(0xFFF2ECE0)  // Secondary containers
val CreamSurfaceHighest = Color(0xFFE9E1D1)  // Most elevated surface

// ─── Gold Accent System ──────────────────────────────────────────────────────

val GoldAccent         = Color(0xFFB5862E)   // Premium accent
val GoldSoftContainer  = Color(0xFFF8ECD4)   // Gold-tinted card containers
val GoldOnContainer    = Color(0xFF3A2906)   // Text on gold container

// ─── Text Colors ─────────────────────────────────────────────────────────────

val TextPrimaryLight   = Color(0xFF17221D)   // Main readable text
val TextSecondaryLight = Color(0xFF52635B)   // Meta, secondary labels
val OutlineLight       = Color(0xFFD4CCBC)   // Dividers, borders

// ─── Night Emerald Dark Tones ─────────────────────────────────────────────

val NightEmeraldBg     = Color(0xFF081410)   // Deep forest midnight
val NightEmeraldSurface = Color(0xFF10211B)  // Dark surface
val NightEmeraldSurfaceElevated = Color(0xFF142821) // Elevated dark surface
/**
 * Night surfaces lighten in steps from NightEmeraldBg up to NightEmeraldHighest, in the same order
 * as the cream surfaces.
 */
val NightEmeraldSurfaceVariant = Color(0xFF1A3129)
val NightEmeraldHighest = Color(0xFF234036)

// ─── Dark mode brand colors ──────────────────────────────────────────────────

val EmeraldBright      = Color(0xFF72D5B4)   // Bright green on night backgrounds
val EmeraldDarkContainer = Color(0xFF134637) // Dark container tone
val EmeraldOnDarkContainer = Color(0xFFBCEFE0) // Text on dark container

val GoldBright         = Color(0xFFE4BF73)   // Gold accent on dark backgrounds
/**
 * GoldDarkContainer and GoldOnDarkContainer mirror GoldSoftContainer and GoldOnContainer with
 * light and dark swapped, so text keeps its contrast with the container it sits on.
 */
val GoldDarkContainer  = Color(0xFF3C2D0E)
val GoldOnDarkContainer = Color(0xFFFCE8BA)

val TextPrimaryDark    = Color(0xFFF4EFE4)   // Night mode primary text
/**
 * Secondary and outline tones sit between the dark text and the night backgrounds.
 */
val TextSecondaryDark  = Color(0xFFA7BFB4)
val OutlineDark        = Color(0xFF2D473D)

// ─── Error (shared) ──────────────────────────────────────────────────────────

val ErrorLight         = Color(0xFFB3261E)
/**
 * A pale tint, unlike ErrorLight, so that error colour stays readable on night backgrounds.
 */
val ErrorDark          = Color(0xFFF2B8B5)
