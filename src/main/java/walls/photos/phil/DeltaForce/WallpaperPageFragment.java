package walls.photos.phil.DeltaForce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class WallpaperPageFragment extends Fragment {


    int pageIndex;

    ImageView pageImage;

    public void setPageIndex(int index)
    {
        pageIndex = index;
        // Kept in the arguments, which the system hands back when it rebuilds this fragment.
        Bundle args = new Bundle();
        args.putInt("pageIndex", index);
        setArguments(args);
    }

    // creates the page view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_page, container, false);

        pageImage = (ImageView) rootView.findViewById(R.id.image);
        // setPageIndex must be called before the view is built; a rebuilt fragment reads the index
        // back from its arguments.
        pageIndex = getArguments().getInt("pageIndex");
        pageImage.setImageResource(getDrawableId("ii" + pageIndex));

        return rootView;
    }

    private int getDrawableId(String img){
        // This relies on MainActivity.onCreate having set appContext.
        int id = getResources().getIdentifier(img, "drawable", MainActivity.appContext.getPackageName());
        return id;
    }
}
