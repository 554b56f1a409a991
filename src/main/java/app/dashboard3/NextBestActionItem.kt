/*
 * Draws one card: a shadowed, rounded row holding a remote icon, two lines of styled text and a
 * close box. Tapping the row calls onClick, and tapping the close box calls onClose. The type
 * argument is used only to build the icon's test tag. Sizes, colours and the close drawable come
 * from app resources, so the card's look changes there rather than here.
 */
package app.dashboard3

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.R
import app.shadow.ShadowCompose
import app.markup.StyledTextCompose
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import nz.co.brarora.appcommons.ui.StyledString

@Composable
fun Item(
    modifier: Modifier = Modifier,
    text: String,
    styledText: List<StyledString>?,
    iconUrl: String,
    type: String,
    onClick: () -> Unit,
    onClose: () -> Unit
) {
  // The caller's modifier goes to ShadowCompose rather than to the row. The row repeats the same
  // 20dp corner radius so its clip and border match the shadow's shape.
  ShadowCompose(3.dp, RoundedCornerShape(20.dp), modifier) {
    // Clip comes before clickable, so the press ripple stays inside the rounded corners. The
    // border is drawn in the same colour as the background, so it shows no contrasting outline.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .clickable(onClick = onClick)
            .border(
                dimensionResource(R.dimen.nba_border_width),
                colorResource(R.color.nba_background),
                RoundedCornerShape(20.dp))
            .background(colorResource(R.color.nba_background))
            .semantics { testTag = "nbaView" },
        verticalAlignment = Alignment.CenterVertically) {
      // The ImageLoader is given an SvgDecoder so SVG icon URLs can be decoded. Crossfade fades
      // the image in once it loads. Padding sits outside the fixed size, so the image keeps
      // nba_image_size.
      AsyncImage(
          modifier = Modifier
              .padding(
                  start = dimensionResource(R.dimen.nba_image_padding_start),
                  top = dimensionResource(R.dimen.nba_padding_vertical),
                  bottom = dimensionResource(R.dimen.nba_padding_vertical))
              .size(dimensionResource(R.dimen.nba_image_size))
              .semantics { testTag = "nbaImage$type" },
          model = ImageRequest.Builder(LocalContext.current)
              .data(iconUrl)
              .crossfade(true)
              .build(),
          contentDescription = null,
          imageLoader = ImageLoader.Builder(LocalContext.current)
              .components { add(SvgDecoder.Factory()) }
              .build())

      // weight(1f) gives the text all the width left by the fixed-size icon and close box. Setting
      // minLines and maxLines both to 2 keeps the card the same height for short and long text.
      // The font size reuses the dimension resource's numeric value as sp.
      Text(
          modifier = Modifier
              .padding(
                  start = dimensionResource(R.dimen.nba_text_padding_start),
                  top = dimensionResource(R.dimen.nba_padding_vertical),
                  end = dimensionResource(R.dimen.nba_text_padding_end),
                  bottom = dimensionResource(R.dimen.nba_padding_vertical))
              .weight(1f)
              .semantics { testTag = "nbaText" },
          text = StyledTextCompose(text, styledText),
          color = colorResource(R.color.nba_text),
          fontSize = dimensionResource(R.dimen.nba_text_size).value.sp,
          fontWeight = FontWeight(500),
          maxLines = 2,
          minLines = 2)

      // Padding is applied after size, so the clipped, clickable area is the box minus 2dp at its
      // end. The icon is centred in it at nba_close_icon_size.
      Box(
          modifier = Modifier
              .size(dimensionResource(R.dimen.nba_close_button_size))
              .padding(end = 2.dp)
              .clip(RoundedCornerShape(8.dp))
              .clickable(onClick = onClose)
              .semantics { testTag = "nbaCloseButton" },
          contentAlignment = Alignment.Center) {
        Icon(
            modifier = Modifier.size(dimensionResource(R.dimen.nba_close_icon_size)),
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null)
      }
    }
  }
}
