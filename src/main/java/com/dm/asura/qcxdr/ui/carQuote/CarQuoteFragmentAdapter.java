package com.dm.asura.qcxdr.ui.carQuote;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dm.asura.qcxdr.ui.cars.CarsFmt;
import com.dm.asura.qcxdr.ui.quote.QuoteFmt;

/**
 * The two pages of the car tab: 0 the reduced-price quotes, 1 the cars. Both fragments are built
 * up front and kept, so the host can hand them the city at any time.
 */
public class CarQuoteFragmentAdapter extends FragmentPagerAdapter {

    public QuoteFmt quoteFragment;
    public CarsFmt carsFragment;

    public CarQuoteFragmentAdapter(FragmentManager fm) {
        super(fm);
        // Built once here, so setting the city on either field reaches the same fragment the pager
        // shows.
        quoteFragment = new QuoteFmt();
        carsFragment = new CarsFmt();
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the cars page.
        return position == 0 ? quoteFragment : carsFragment;
    }

    @Override
    public int getCount() {
        // Must stay at 2 to match the two fragments built in the constructor.
        return 2;
    }
}
